/*
 * Base for page loaders: subclasses keep a source object and return one page of results per fetch
 * call.
 */
package fr.lorlerex.acquisition.db.repositories.utils;

import java.util.List;

import org.springframework.data.domain.Pageable;

public abstract class Fetcher<S, T> {
    protected S source;

    public Fetcher(S source) {
        this.source = source;
    }
    public abstract  List<T> fetch(Pageable pageable);
}
