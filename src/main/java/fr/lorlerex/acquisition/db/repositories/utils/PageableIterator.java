package fr.lorlerex.acquisition.db.repositories.utils;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.springframework.data.domain.PageRequest;

/**
 * Iterates over what a fetcher gives, page after page, until a page comes back empty. A page is
 * fetched only when the previous one is used up.
 */
public class PageableIterator<T> implements Iterator<T> {

    private final Fetcher<?, T> fetcher;
    private final int pageSize;
    private int page = 0;
    private Iterator<T> current;

    public PageableIterator(Fetcher<?, T> fetcher, int pageSize) {
        this.fetcher = fetcher;
        this.pageSize = pageSize;
    }

    @Override
    public boolean hasNext() {
        if (current == null || !current.hasNext()) {
            List<T> next = fetcher.fetch(PageRequest.of(page++, pageSize));
            current = next.iterator();
        }
        return current.hasNext();
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return current.next();
    }
}
