/*
 * Iterable view over results that a Fetcher loads in pages; each iterator() call hands the same
 * fetcher and page size, 2000 by default, to a new PageableIterator.
 */
package fr.lorlerex.acquisition.db.repositories.utils;

import java.util.Iterator;

public class PageableCollection<T> implements Iterable<T> {

    private static final int DEFAULT_PAGE_SIZE = 2000;

    private Fetcher<?, T> fetcher;
    private int pageSize;

    public PageableCollection(Fetcher<?, T> f) {
        this(f, DEFAULT_PAGE_SIZE);
    }

    public PageableCollection(Fetcher<?, T> f, int pageSize) {
        fetcher = f;
        this.pageSize = pageSize;
    }

    @Override
    public Iterator<T> iterator() {
        return new PageableIterator<>(fetcher, pageSize);
    }
}
