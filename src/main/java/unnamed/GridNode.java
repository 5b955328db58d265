/*
 * Lets a generic PathNode search move across a Stage's grid: each node holds a position in the
 * same units as the stage's tile sizes, its neighbours are the cells the stage returns one tile
 * away, and both cost and estimate use Manhattan distance.
 */
package unnamed;

import java.util.Vector;

/**
 * 网格寻路节点
 */
public final class GridNode extends PathNode {

   private Stage grid;
   private Vector neighbors = new Vector();
   public short x;
   public short y;

   public GridNode(Stage grid, short x, short y) {
      this.grid = grid;
      this.x = x;
      this.y = y;
   }

   /**
    * 计算当前节点到参数表示的节点的曼哈顿距离
    */
   public final int distanceTo(PathNode node) {
      // The argument must be a GridNode or the cast throws. Example: from (0,0) to (3,-4) gives 3
      // + 4 = 7.
      GridNode dest = (GridNode) node;
      return Math.abs(dest.x - this.x) + Math.abs(dest.y - this.y);
   }

   /**
    * 计算当前节点到参数表示的节点的估计距离（曼哈顿距离）
    */
   public final int heuristicTo(PathNode node) {
      GridNode dest = (GridNode) node;
      return Math.abs(dest.x - this.x) + Math.abs(dest.y - this.y);
   }

   /**
    * Looks one tile up, down, left and right, skipping null cells. Refills and returns this
    * node's own Vector.
    */
   public final Vector neighbors() {
      GridNode child;
      // The one Vector is reused, so a list returned by an earlier call is cleared and refilled by
      // this one.
      this.neighbors.removeAllElements();
      if ((child = this.grid.getCell(this.x, this.y - this.grid.tileHeight)) != null) {
         this.neighbors.addElement(child);
      }
      if ((child = this.grid.getCell(this.x, this.y + this.grid.tileHeight)) != null) {
         this.neighbors.addElement(child);
      }
      if ((child = this.grid.getCell(this.x - this.grid.tileWidth, this.y)) != null) {
         this.neighbors.addElement(child);
      }
      if ((child = this.grid.getCell(this.x + this.grid.tileWidth, this.y)) != null) {
         this.neighbors.addElement(child);
      }
      return this.neighbors;
   }

   public final String toString() {
      return new StringBuffer().append(this.x).append(":").append(this.y).toString();
   }
}
