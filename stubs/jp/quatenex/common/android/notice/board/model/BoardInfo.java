// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): how a notice board is shown.
package jp.quatenex.common.android.notice.board.model;

public class BoardInfo {
    public String category;
    public String headerTitle;
    /** A drawable for the header background; 0 for the bundled one. */
    public int headerResId;
    public int listSize = 20;
    /** Days during which a document counts as new. */
    public int newMarkTerm = 7;
    public boolean pcView;
}
