/*
 * Checks that PageableCollection walks the pages its Fetcher serves from page 0 upward, yields
 * every row in order, and stops only at the first empty page.
 */
package fr.lorlerex.acquisition.db.repositories.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.data.domain.Pageable;

class PageableCollectionTest {

	@Test
	void iteratesEveryPageUntilAnEmptyOne() {
		List<Integer> rows = Arrays.asList(1, 2, 3, 4, 5);
		List<Integer> fetchedPages = new ArrayList<>();
		Fetcher<List<Integer>, Integer> fetcher = new Fetcher<List<Integer>, Integer>(rows) {
			@Override
			public List<Integer> fetch(Pageable pageable) {
				fetchedPages.add(pageable.getPageNumber());
				// Clamping the offset turns the page after the last into an empty list rather than
				// an exception.
				int from = (int) Math.min(pageable.getOffset(), source.size());
				return source.subList(from, Math.min(from + pageable.getPageSize(), source.size()));
			}
		};

		List<Integer> iterated = new ArrayList<>();
		new PageableCollection<>(fetcher, 2).forEach(iterated::add);

		assertEquals(rows, iterated);
		// Five rows in pages of two give pages 0 to 3. Page 2 holds only row 5, and that short
		// page does not end the walk; the empty page 3 does.
		assertEquals(Arrays.asList(0, 1, 2, 3), fetchedPages);
	}
}
