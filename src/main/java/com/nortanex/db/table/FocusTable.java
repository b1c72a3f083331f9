/*
 * Holds one row of FOCUS_TABLE: a nullable Long id, which FocusTableDao uses as the row key, and a
 * chatLinkId string; the no-argument constructor leaves both null.
 */
package com.nortanex.db.table;

/**
 * Entity mapped to table "FOCUS_TABLE".
 */
public class FocusTable {

    private Long id;
    private String chatLinkId;

    public FocusTable(Long id, String chatLinkId) {
        this.id = id;
        this.chatLinkId = chatLinkId;
    }

    public FocusTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChatLinkId() {
        return this.chatLinkId;
    }

    public void setChatLinkId(String chatLinkId) {
        this.chatLinkId = chatLinkId;
    }
}
