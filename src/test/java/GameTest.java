/*
 * Tests the raycasting canvas that opens when fire is pressed on the first menu item, and tests
 * the maze generator. The game tests edit the live maze grid, the player's position and the
 * player's direction through reflection. They then run presses, taps and paints on the emulator's
 * event thread through Host.input and Host.frame, and wait for the game's own updates to show. The
 * generator test builds mazes directly and checks each one with a breadth-first search from tile
 * (1,1).
 */
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** Jobs 3, 4 and 5: play, the maze commands and the win, with the rules of MazeGenerator. */
public class GameTest {
	private RaycastCanvas game;

	@Before
	public void openGame() throws Exception {
		Host.start("memory");
		Host.shown(MenuScreen.class).keyPressed(Host.FIRE);
		game = Host.shown(RaycastCanvas.class);
	}

	@Test
	public void keysAndTouchWalkAndTurnWhileWallsStopAndSlide() throws Exception {
		assertNotNull(Host.get(game, "background"));
		MazeGenerator maze = (MazeGenerator) Host.get(game, "maze");
		// After one painted frame the phase must equal modes[1].
		Host.frame(game::paint);
		assertEquals(modes(1), Host.get(game, "phase"));

		// UP is held across a 200 ms wait and a frame, then released; posX must not have moved at
		// all.
		Host.input(() -> game.keyPressed(Host.UP));
		Thread.sleep(200);
		Host.frame(game::paint);
		Host.input(() -> game.keyReleased(Host.UP));
		assertEquals("the border ahead stops the player", 1.0, position("posX"), 0);

		// Making grid[1][2] nonzero opens the tile next to the start along y. The direction (-0.7,
		// 0.7) then pushes into the border along x and into the open tile along y.
		maze.grid[1][2] = 1;
		Host.set(game, "dirX", -0.7);
		Host.set(game, "dirY", 0.7);
		// Holding a tap at the top middle moves forward, so posY grows past 1.2 while posX stays
		// at 1.0.
		Host.input(() -> game.pointerPressed(88, 10));
		Host.waitFor(() -> position("posY") > 1.2);
		Host.input(() -> game.pointerReleased(88, 10));
		assertEquals("slides along the wall", 1.0, position("posX"), 0);

		// RIGHT turns the player, which must change dirY by more than 0.01 from 0.7.
		Host.input(() -> game.keyPressed(Host.RIGHT));
		Host.waitFor(() -> Math.abs(position("dirY") - 0.7) > 0.01);
		Host.input(() -> game.keyReleased(Host.RIGHT));

		// Placing the player at these coordinates must make the game switch phase to modes[2] by
		// itself.
		Host.set(game, "posY", 1.5);
		Host.set(game, "posX", maze.rows / 3 + 0.5);
		Host.waitFor(() -> modes(2).equals(Host.get(game, "phase")));
	}

	@Test
	public void mapZoomNewMazesAndBackToTheMenu() throws Exception {
		// After '*' the first pixel of the frame must be pure blue.
		Host.input(() -> game.keyPressed(Canvas.KEY_STAR));
		assertEquals("the map is drawn", 0x0000FF, Host.frame(game::paint)[0]);
		// Three presses of 1 must leave cellSize at 2, and nine presses of 3 must leave it at 10.
		Host.input(() -> {
			for (int i = 0; i < 3; i++) game.keyPressed(Canvas.KEY_NUM1);
		});
		assertEquals(2, Host.get(game, "cellSize"));
		Host.input(() -> {
			for (int i = 0; i < 9; i++) game.keyPressed(Canvas.KEY_NUM3);
		});
		assertEquals(10, Host.get(game, "cellSize"));
		Host.input(() -> game.pointerPressed(10, 10));
		assertEquals("the top left corner toggles the map", false, Host.get(game, "showMap"));

		// SOFT_LEFT keeps the same MazeGenerator but gives it a new grid. SOFT_RIGHT creates a new
		// MazeGenerator. Each of them counts one game, so games rises by two.
		int games = SaveData.games;
		MazeGenerator maze = (MazeGenerator) Host.get(game, "maze");
		int[][] layout = maze.grid;
		Host.input(() -> game.keyPressed(GameCanvas.SOFT_LEFT));
		assertSame(maze, Host.get(game, "maze"));
		assertNotSame(layout, maze.grid);
		Host.input(() -> game.keyPressed(GameCanvas.SOFT_RIGHT));
		assertNotSame(maze, Host.get(game, "maze"));
		assertEquals(games + 2, SaveData.games);

		Host.input(() -> game.keyPressed(Canvas.KEY_NUM0));
		Host.shown(MenuScreen.class);
	}

	@Test
	public void reachingTheExitShowsTheWinAndFireCountsIt() throws Exception {
		MazeGenerator maze = (MazeGenerator) Host.get(game, "maze");
		int games = SaveData.games, wins = SaveData.wins;
		// A corridor of four cells leads to the exit tile at rows - 2.
		for (int x = maze.rows - 6; x < maze.rows - 2; x++) maze.grid[x][maze.cols - 3] = 1;
		// The player faces +x along the corridor, standing at the centre of its first tile; grid
		// is indexed [x][y], with x below rows and y below cols.
		Host.set(game, "dirX", 1.0);
		Host.set(game, "dirY", 0.0);
		Host.set(game, "posY", maze.cols - 3 + 0.5);
		Host.set(game, "posX", maze.rows - 6 + 0.5);
		Host.frame(game::paint);
		assertEquals("seeing the exit is no win", false, Host.get(game, "won"));
		Host.input(() -> game.keyPressed(Host.UP));
		Host.waitFor(() -> Boolean.TRUE.equals(Host.get(game, "won")));
		Host.input(() -> game.keyReleased(Host.UP));
		// The frame is scanned for pixels of colour 0xFF6159, and at least one must be found.
		int[] pixels = Host.frame(game::paint);
		int text = 0;
		for (int i = 0; i < pixels.length; i++) if (pixels[i] == 0xFF6159) text++;
		assertTrue("the win text is drawn", text > 0);

		// A tap at the centre after the win adds one win and one game, replaces the maze and
		// clears won.
		Host.input(() -> game.pointerPressed(88, 110));
		assertEquals(wins + 1, SaveData.wins);
		assertEquals(games + 1, SaveData.games);
		assertNotSame(maze, Host.get(game, "maze"));
		assertEquals(false, Host.get(game, "won"));
	}

	@Test
	public void mazesKeepTheirSizeConnectEveryCellAndSetTheExit() throws Exception {
		// Thirty random mazes built with 25 must each have both sides between 10 and 34 and be
		// connected once generated.
		for (int n = 0; n < 30; n++) {
			MazeGenerator maze = new MazeGenerator(25);
			assertTrue(maze.rows >= 10 && maze.rows <= 34 && maze.cols >= 10 && maze.cols <= 34);
			maze.generate();
			assertConnected(maze);
		}
		// Even sides with every random pick at its highest: the first cell must still lie inside
		// the border.
		MazeGenerator maze = new MazeGenerator(25);
		maze.rows = maze.cols = 34;
		// Only the no-argument nextInt is replaced, and it returns -1 on every call.
		Host.set(maze, "random", new Random() {
			public int nextInt() {
				return -1;
			}
		});
		maze.generate();
		assertConnected(maze);
	}

	private static void assertConnected(MazeGenerator maze) {
		int[][] grid = maze.grid;
		int r = maze.rows, c = maze.cols;
		// The bitwise AND of the four tiles around the exit must be exactly 5.
		assertEquals("the exit tiles", 5, grid[r - 2][c - 4] & grid[r - 2][c - 3] & grid[r - 2][c - 2] & grid[r - 1][c - 3]);
		boolean[][] seen = new boolean[r][c];
		java.util.Vector queue = new java.util.Vector();
		// The search moves to the four neighbours, staying inside the grid, and only onto nonzero
		// tiles.
		queue.addElement(new int[] {1, 1});
		seen[1][1] = true;
		while (!queue.isEmpty()) {
			int[] at = (int[]) queue.remove(0);
			int[][] steps = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
			for (int[] step : steps) {
				int x = at[0] + step[0], y = at[1] + step[1];
				if (x >= 0 && y >= 0 && x < r && y < c && !seen[x][y] && grid[x][y] != 0) {
					seen[x][y] = true;
					queue.addElement(new int[] {x, y});
				}
			}
		}
		// Only odd positions inside the border are checked, and every one of them must have been
		// reached.
		for (int x = 1; x < r - 1; x += 2)
			for (int y = 1; y < c - 1; y += 2)
				assertTrue("cell " + x + "," + y + " of " + r + "x" + c, seen[x][y]);
	}

	/**
	 * Position and direction fields are Doubles, so they are unboxed here.
	 */
	private double position(String name) {
		return ((Double) Host.get(game, name)).doubleValue();
	}

	/**
	 * The modes entry is boxed as a Byte so that assertEquals can match the phase read through
	 * reflection.
	 */
	private Object modes(int third) {
		return Byte.valueOf(((byte[]) Host.get(game, "modes"))[third]);
	}
}
