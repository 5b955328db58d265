package unnamed;

/**
 * Screen interface with update, getKind and isActive methods.
 */
interface Screen {
    void update();

    /**
     * Identifies the kind of screen; ItemListMenu returns 1.
     */
    byte getKind();

    boolean isActive();
}
