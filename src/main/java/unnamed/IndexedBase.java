/*
 * Abstract base that gives each subclass instance a public int orderIndex.
 */
package unnamed;

public abstract class IndexedBase {
    public int orderIndex;
}
