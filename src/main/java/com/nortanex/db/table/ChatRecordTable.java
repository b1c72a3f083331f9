/*
 * Plain mutable record for one row of CHAT_RECORD_TABLE, read and written by ChatRecordTableDao.
 * Its Long id is the SQLite rowid: it may be null before the first insert, and the DAO fills it in
 * afterwards.
 */
package com.nortanex.db.table;

/**
 * Entity mapped to table "CHAT_RECORD_TABLE".
 */
public class ChatRecordTable {

    private Long id;
    private int chatMode;
    private int source;
    private String msgJson;
    private String content;

    /**
     * Arguments follow column order 0 to 4, which is the order readEntity passes them.
     */
    public ChatRecordTable(Long id, int chatMode, int source, String msgJson, String content) {
        this.id = id;
        this.chatMode = chatMode;
        this.source = source;
        this.msgJson = msgJson;
        this.content = content;
    }

    public ChatRecordTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getChatMode() {
        return this.chatMode;
    }

    public void setChatMode(int chatMode) {
        this.chatMode = chatMode;
    }

    public int getSource() {
        return this.source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getMsgJson() {
        return this.msgJson;
    }

    public void setMsgJson(String msgJson) {
        this.msgJson = msgJson;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
