package app.net;

/**
 * A friend's remark name changed; the names shown in chats follow ChatSettings.remarkNames.
 */
public class RemarkNameEvent {
}
