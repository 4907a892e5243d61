package com.futuremind.recyclerviewfastscroll;

/**
 * Stand-in for the fast-scroll library's section title interface (the library is published on
 * JCenter only): an adapter gives the title shown while the list is dragged.
 */
public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
