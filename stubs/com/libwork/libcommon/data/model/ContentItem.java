package com.libwork.libcommon.data.model;

/**
 * Stand-in for the maker's library com.libwork.libcommon (not served anywhere): an item as the
 * start button sees it; link holds the same value as content.
 */
public class ContentItem extends Item {
    public String link;
}
