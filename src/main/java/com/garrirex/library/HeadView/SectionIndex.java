package com.garrirex.library.HeadView;

import android.widget.SectionIndexer;

/**
 * Section indexer over consecutive runs of rows: section i holds counts[i] rows and starts right
 * after the rows of the sections before it.
 */
public class SectionIndex implements SectionIndexer {

    private final String[] titles;
    private final int[] positions; // first position of each section
    private final int count; // total rows

    /**
     * titles[i] pairs with counts[i]. getPositionForSection checks bounds against titles.length,
     * so titles must not be longer than counts. Example: counts {3, 0, 2} give positions {0, 3, 3}
     * and count 5. Position 3 then maps to section 2.
     */
    public SectionIndex(String[] titles, int[] counts) {
        this.titles = titles;
        this.positions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            positions[i] = position;
            position += counts[i];
        }
        this.count = position;
    }

    @Override
    public Object[] getSections() {
        return titles;
    }

    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= titles.length) {
            return -1;
        }
        return positions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= count) {
            return -1;
        }
        // The last section starting at or before position holds it; empty sections share their
        // start with the next one, so searching from the end skips them.
        for (int i = positions.length - 1; i >= 0; i--) {
            if (positions[i] <= position) {
                return i;
            }
        }
        return -1;
    }
}
