package com.libwork.libcommon.data.model;

/**
 * Stand-in for the maker's library com.libwork.libcommon (not served anywhere): one content item
 * of a category. content is HTML, a web url or a media marker such as "tube-" or "video-".
 */
public class Item {
    public Integer id;
    public Integer categoryId;
    public String title;
    public String content;
}
