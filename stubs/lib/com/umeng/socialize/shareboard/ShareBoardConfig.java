// Stand-in for Umeng share's ShareBoardConfig (sign-in/share service), written for this project
// from the app's calls: where ShareAction.open shows the board and how it looks.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    public static final int BG_SHAPE_CIRCULAR = 1;

    private int position = SHAREBOARD_POSITION_BOTTOM;
    private int menuItemShape;
    private boolean cancelButtonVisible = true;

    public void setShareboardPostion(int position) {
        this.position = position;
    }

    public void setMenuItemBackgroundShape(int shape) {
        menuItemShape = shape;
    }

    public void setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
    }

    /** Read by ShareAction.open. */
    public boolean atBottom() {
        return position == SHAREBOARD_POSITION_BOTTOM;
    }

    /** Read by ShareAction.open. */
    public boolean roundItems() {
        return menuItemShape == BG_SHAPE_CIRCULAR;
    }

    /** Read by ShareAction.open. */
    public boolean cancelButtonVisible() {
        return cancelButtonVisible;
    }
}
