package com.libwork.libcommon.storage.model;

/**
 * Stand-in for the maker's library com.libwork.libcommon (not served anywhere): one of the user's
 * own question-and-answer notes.
 */
public class VaultItem {
    public long id;
    public String question;
    public String answer;
}
