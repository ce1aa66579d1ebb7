/*
 * Builds a random maze with randomized Prim's algorithm. Cells sit at odd row and column indices
 * with wall cells between them; a frontier list holds cells reached but not yet joined. Each step
 * joins a random frontier cell, and neighbours queues that cell's unvisited neighbours and opens
 * one wall to an already-joined neighbour. The constructor picks the size and generate must run
 * before grid is read; the last step marks EXIT cells in the bottom-right area.
 */
import java.util.Random;
import java.util.Vector;

public final class MazeGenerator {
	private static final int EXIT = 5;

	private Random random = new Random();

	int[][] grid;
	int rows;
	int cols;

	public MazeGenerator(int maxDimension) {
		// nextRandom(25) is 0..24, so each side is 10..34 cells.
		this.rows = nextRandom(25) + 10;
		this.cols = nextRandom(25) + 10;
	}

	public final void generate() {
		this.grid = new int[rows][cols];

		// 0 - wall, 1 - passage, 2 - frontier, 3 - unvisited cell

		for (int i = 1; i < rows - 1; i++) {
			for (int j = 1; j < cols - 1; j++) {
				if (i % 2 == 1 || j % 2 == 1) {
					this.grid[i][j] = 1;
				}
			}
		}
		this.grid[0][1] = 0;

		// walls between cells
		for (int i = 1; i < this.grid.length - 1; i++) {
			for (int j = 1; j < this.grid[i].length - 1; j++) {
				if ((i % 2 != 0 && j % 2 == 0) || (i % 2 == 0 && j % 2 != 0)) {
					this.grid[i][j] = 0;
				}
			}
		}

		for (int i = 1; i < this.grid.length - 1; i += 2) {
			for (int j = 1; j < this.grid[i].length - 1; j += 2) {
				this.grid[i][j] = 3;
			}
		}

		Vector frontier = new Vector(this.grid.length * this.grid[0].length);

		int[] startCell = new int[2];
		// nextRandom((n - 1) / 2) * 2 + 1 gives an odd index inside the border; for 11 or 12 rows
		// it is one of 1, 3, 5, 7, 9.
		startCell[0] = (nextRandom((this.grid.length - 1) / 2) << 1) + 1;
		startCell[1] = (nextRandom((this.grid[0].length - 1) / 2) << 1) + 1;
		this.grid[startCell[0]][startCell[1]] = 2;
		frontier.addElement(startCell);

		// A cell turns from 3 to 2 when queued, so it is queued at most once and the loop ends
		// after every reachable cell is joined.
		while (frontier.size() > 0) {
			int cellIndex = nextRandom(frontier.size());
			int[] cell = (int[]) frontier.elementAt(cellIndex);
			this.grid[cell[0]][cell[1]] = 1;
			frontier.removeElementAt(cellIndex);
			neighbours(cell, frontier);
		}
		System.gc();

		// These cells are marked EXIT; the last one opens the bottom border, e.g. for 12 by 12:
		// (10,8), (10,9), (10,10) and (11,9).
		grid[grid.length - 2][grid[0].length - 4] = EXIT;
		grid[grid.length - 2][grid[0].length - 2] = EXIT;
		grid[grid.length - 2][grid[0].length - 3] = EXIT;
		grid[grid.length - 1][grid[0].length - 3] = EXIT;
	}

	private void neighbours(int[] cell, Vector frontier) {
		int count = 0, cellRow = cell[0], cellCol = cell[1];
		// Up to four (row, col) pairs: walls between this cell and neighbours that are already
		// passages.
		int[] walls = new int[8];
		// top
		if (cellRow >= 3) {
			if (grid[cellRow - 2][cellCol] == 1) {
				walls[0] = cellRow - 1;
				walls[1] = cellCol;
				count++;
			} else if (grid[cellRow - 2][cellCol] == 3) {
				grid[cellRow - 2][cellCol] = 2;
				int[] frontierCell = new int[2];
				frontierCell[0] = cellRow - 2;
				frontierCell[1] = cellCol;
				frontier.addElement(frontierCell);
			}
		}
		// right
		if (cellCol + 3 <= grid[cellRow].length) {
			if (grid[cellRow][cellCol + 2] == 3) {
				grid[cellRow][cellCol + 2] = 2;
				int[] frontierCell = new int[2];
				frontierCell[0] = cellRow;
				frontierCell[1] = cellCol + 2;
				frontier.addElement(frontierCell);
			} else if (grid[cellRow][cellCol + 2] == 1) {
				walls[count * 2] = cellRow;
				walls[count * 2 + 1] = cellCol + 1;
				count++;
			}
		}
		// left
		if (cellCol >= 3) {
			if (grid[cellRow][cellCol - 2] == 3) {
				grid[cellRow][cellCol - 2] = 2;
				int[] frontierCell = new int[2];
				frontierCell[0] = cellRow;
				frontierCell[1] = cellCol - 2;
				frontier.addElement(frontierCell);
			} else if (grid[cellRow][cellCol - 2] == 1) {
				walls[count * 2] = cellRow;
				walls[count * 2 + 1] = cellCol - 1;
				count++;
			}
		}
		// bottom
		if (cellRow + 3 <= grid.length) {
			if (grid[cellRow + 2][cellCol] == 3) {
				grid[cellRow + 2][cellCol] = 2;
				int[] frontierCell = new int[2];
				frontierCell[0] = cellRow + 2;
				frontierCell[1] = cellCol;
				frontier.addElement(frontierCell);
			} else if (grid[cellRow + 2][cellCol] == 1) {
				walls[count * 2] = cellRow + 1;
				walls[count * 2 + 1] = cellCol;
				count++;
			}
		}

		// Opening exactly one wall joins the cell to the maze once, so no loops form; the start
		// cell has no passage neighbours and opens nothing.
		if (count > 0) {
			int wallIndex = nextRandom(count);
			int wallRow = walls[wallIndex * 2];
			int wallCol = walls[wallIndex * 2 + 1];
			grid[wallRow][wallCol] = 1;

			int[] wall = new int[2];
			wall[0] = wallRow;
			wall[1] = wallCol;
			frontier.removeElement(wall);
		}
	}

	public final int nextRandom(int r) {
		int rand = random.nextInt() % r;
		// Java's % keeps the sign of nextInt, so negatives are shifted into 0..r-1, e.g. -3 with r
		// = 5 becomes 2; r must be positive.
		if (rand < 0) rand += r;
		return rand;
	}
}
