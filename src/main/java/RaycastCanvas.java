import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Raycasting view over the maze grid. Each paint draws one frame, applies movement and turning,
 * and then calls repaint, so painting drives the game loop.
 */
public final class RaycastCanvas extends Canvas 
{
    private KeyTracker keys;
    private MazeGenerator maze;
    private byte phase;
    
    private Image background;

    /**
     * Rows are picked by phase and columns by the cell value a ray hits. resetGame randomises
     * columns 0 to 3 of rows 1 to 3; row 0 and column 4 keep these values.
     */
    private int[][] palette = 
	{
        {0xCCCC44, 0x444444, 0x333333, 0x222222, 0x111111},
        {0xCCCC44, 0xAAAAAA, 0x888888, 0x555555, 0xCCCCCC},
        {0xCCCC44, 0xCC4444, 0x44CC44, 0x4444CC, 0xCCCCCC},
        {0xCCCC44, 0xAA54A4, 0x803488, 0x5A5055, 0xC2087C}
    };
    
    /**
     * Indexed by phase: the pixel step between drawn columns. Skipped columns keep the cleared
     * background.
     */
    private int[] stepSizes;
    /**
     * modes[1] to modes[3] give the phase for each third of the map, and modes[0] switches the
     * special effects. Phase indexes palette and stepSizes, so every value must stay below
     * palette.length.
     */
    private byte[] modes;

    private double posX, posY;
    private double dirX, dirY;
    private double planeX, planeY;

    private int width, height, lineHeight;
    private long lastTime;
    
    private boolean showMap;
    private boolean won;

    private int cellSize = 4;
    
    public RaycastCanvas() 
	{
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        lineHeight = Font.getDefaultFont().getHeight() + 2;
        
        stepSizes = new int[palette.length];
        modes = new byte[palette.length];
        // This must come after stepSizes and modes are allocated, because resetGame fills them. It
        // also increments SaveData.games, so opening the canvas counts as a game.
        resetGame(true);
        
        showMap = false;

        // The plane is perpendicular to dir and 0.56 times its length, giving a field of view of
        // 2*atan(0.56), about 58 degrees.
        dirX = -1.0;
        dirY = 0.0;
        planeX = 0.0;
        planeY = 0.56;
        lastTime = 0; 
        
        phase = 1;
        keys = new KeyTracker();
		
        try {background = Image.createImage("/res/2.png"); } catch (IOException e) {}
    }
	
    protected final void keyPressed(int keyCode) 
	{
        // Commands are tested before the movement keys, so these codes never reach KeyTracker.
        // The left soft key regenerates the current maze; the right one, or FIRE after a win,
        // builds a new one.
        if (keyCode == KEY_STAR) 
            showMap = !showMap;
        else if (keyCode == GameCanvas.SOFT_LEFT)
            resetGame(false);
		else if (keyCode == GameCanvas.SOFT_RIGHT || (won && getGameAction(keyCode) == Canvas.FIRE))
			resetGame(true);
        else if (keyCode == KEY_NUM0)
		{
			Main.instance.display.setCurrent(Main.instance.menuScreen);
			return;
		}
        else if (showMap && keyCode == KEY_NUM1)
            adjustZoom(-1);
        else if (showMap && keyCode == KEY_NUM3)
            adjustZoom(1);
        else
            keys.pressKeys(keyCode, getGameAction(keyCode));
    }
    
    protected final void keyReleased(int keyCode) 
	{
		keys.releaseKeys(keyCode, getGameAction(keyCode));
    }

    public final void paint(Graphics g) 
    {
        // Elapsed seconds scale movement and turning, so speed does not depend on frame rate.
        long currentTime = System.currentTimeMillis();
        double frameTime = (currentTime - lastTime) / 1000.0;
        lastTime = currentTime;

        // Blending a translucent black (alpha 0x30, about 19%) instead of clearing leaves fading
        // trails of earlier frames.
        if (modes[0] == 1 && phase == 3)
        {
            int[] greyPixels = new int[width * height];
            for (int p = 0; p < greyPixels.length; p ++)
                greyPixels[p] = 0x30000000;
            g.drawRGB(greyPixels, 0, width, 0, 0, width, height, true);
        }
        else
        {
            if (modes[0] == 3 && phase == 1)
                g.setColor(0xFFFFFF);
            else
                g.setColor(0x000000);
            g.fillRect(0, 0, width, height);
        }
        
        // The colour scheme depends on which third of the map the player is in
        int pos = maze.rows / 3;
        // For example, 24 rows gives thirds split at 8 and 16. A posX exactly on a split falls
        // through to the later branches, and if none match, phase keeps its previous value.
        if (posX < pos)
            phase = modes[1];
        else if (posX > pos && posX < pos << 1)
            phase = modes[2];
        else if (posX > pos << 1 && posX < maze.rows)
            phase = modes[3];
        else if (posX > pos + (pos / 2) && posY < maze.cols/2)
			phase = modes[0];
        
        for (int x = 0; x < width; x += stepSizes[phase]) 
        {
            // Maps the column to -1 at the left edge and almost +1 at the right.
            double cameraX = 2.0 * x / width - 1.0;
            double rayDirX = dirX + planeX * cameraX;
            double rayDirY = dirY + planeY * cameraX;
            
            int mapX = (int)posX;
            int mapY = (int)posY;

            double sideDistX, sideDistY;
            // This is the ray length between successive grid lines on each axis. A zero direction
            // component gives Infinity, so that axis is never stepped.
            double deltaDistX = Math.sqrt(1 + (rayDirY * rayDirY) / (rayDirX * rayDirX));
            double deltaDistY = Math.sqrt(1 + (rayDirX * rayDirX) / (rayDirY * rayDirY));
            
            int stepX, stepY;
            boolean hit = false;
            boolean side = false;
            int hitValue = 0;

            if (rayDirX < 0) 
            {
                stepX = -1;
                sideDistX = (posX - mapX) * deltaDistX;
            } 
            else 
            {
                stepX = 1;
                sideDistX = (mapX + 1.0 - posX) * deltaDistX;
            }
            if (rayDirY < 0) 
            {
                stepY = -1;
                sideDistY = (posY - mapY) * deltaDistY;
            } 
            else 
            {
                stepY = 1;
                sideDistY = (mapY + 1.0 - posY) * deltaDistY;
            }
  
            // DDA: step to whichever grid line is nearer. side records whether the last step
            // crossed a horizontal line.
            while (!hit) 
            {
                if (sideDistX < sideDistY) 
                {
                    sideDistX += deltaDistX;
                    mapX += stepX;
                    side = false;
                } 
                else 
                {
                    sideDistY += deltaDistY;
                    mapY += stepY;
                    side = true;
                }

				try
				{
                    // Values above 0 are walls. The grid is read directly, as cellState would set
                    // won on seeing the goal; a ray that leaves the grid stops in the catch.
                    hitValue = Math.abs(1 - maze.grid[mapX][mapY]);
                    if (hitValue > 0) 
                        hit = true;
				}
				catch (Exception e) { hit = true; }
            }

            double perpWallDist;
            // Perpendicular distance avoids fisheye. (1 - step) / 2 is 1 when stepping negative
            // and 0 otherwise, which selects the near face of the hit cell.
            if (!side) 
                perpWallDist = Math.abs((mapX - posX + (1 - stepX) / 2) / rayDirX);
            else 
                perpWallDist = Math.abs((mapY - posY + (1 - stepY) / 2) / rayDirY);

            // Height is inverse to distance. For example, a height of 320 at distance 2 gives 160
            // pixels, drawn from 80 to 240.
            int lineHeightRay = Math.abs((int)(height / perpWallDist));
            int drawStart = -lineHeightRay / 2 + height / 2;
            if (drawStart < 0) drawStart = 0;
            int drawEnd = lineHeightRay / 2 + height / 2;
            if (drawEnd >= height) drawEnd = height - 1;

			int color = 0x000000;
            try
            {
                // The colour is that of the value the ray hit. Halving each channel darkens side
                // faces; 0xCCCC44 becomes 0x666622. A value past the row's last column falls back
                // to the colour in the catch.
                color = palette[phase][hitValue];
                if (side) color = (color >> 1) & 0x7F7F7F;
            }
            catch (Exception e) { color = 0xCCCC44; }
            
            g.setColor(color);
            g.drawLine(x, drawStart, x, drawEnd);
        }
        
        // This is 5 cells and 3 radians per second.
        double moveSpeed = frameTime * 5.0;
        double rotSpeed = frameTime * 3.0;

        if (keys.isKeyPressed(Canvas.UP)) 
        {
            // Each axis is checked on its own, so the player slides along walls instead of
            // stopping.
            if (cellState((int)(posX + dirX * moveSpeed), (int)posY) == 0) 
                posX += dirX * moveSpeed;
            if (cellState((int)posX, (int)(posY + dirY * moveSpeed)) == 0) 
                posY += dirY * moveSpeed;
        }
        else if (keys.isKeyPressed(Canvas.DOWN)) 
        {
            if (cellState((int)(posX - dirX * moveSpeed), (int)posY) == 0) 
                posX -= dirX * moveSpeed;
            if (cellState((int)posX, (int)(posY - dirY * moveSpeed)) == 0) 
                posY -= dirY * moveSpeed;
        }

        boolean right = keys.isKeyPressed(Canvas.RIGHT);
        boolean left = keys.isKeyPressed(Canvas.LEFT);
        // Because right is tested first below, holding left also turns right, so both keys turn
        // the opposite way.
        if (modes[0] == 3 && phase == 3)
		{
            if (right)
			{
                right = false;
                left = true;
            }
            else if (left)
                right = true;
        }  
        
        if (right) 
        {
            double oldDirX = dirX;
            // Dir and plane rotate together so the field of view keeps its width. The old X is
            // saved because the new Y needs it.
            dirX = dirX * Math.cos(-rotSpeed) - dirY * Math.sin(-rotSpeed);
            dirY = oldDirX * Math.sin(-rotSpeed) + dirY * Math.cos(-rotSpeed);
            double oldPlaneX = planeX;
            planeX = planeX * Math.cos(-rotSpeed) - planeY * Math.sin(-rotSpeed);
            planeY = oldPlaneX * Math.sin(-rotSpeed) + planeY * Math.cos(-rotSpeed);
        } 
        else if (left) 
        {
            double oldDirX = dirX;
            dirX = dirX * Math.cos(rotSpeed) - dirY * Math.sin(rotSpeed);
            dirY = oldDirX * Math.sin(rotSpeed) + dirY * Math.cos(rotSpeed);
            double oldPlaneX = planeX;
            planeX = planeX * Math.cos(rotSpeed) - planeY * Math.sin(rotSpeed);
            planeY = oldPlaneX * Math.sin(rotSpeed) + planeY * Math.cos(rotSpeed);
        }
        
		g.drawImage(background, width/2, height/2, Graphics.HCENTER | Graphics.VCENTER);
		
        if (showMap) 
		{
            int px = (int)posX; int py = (int)posY;
			
			g.setColor(0x0000ff);
            // The first grid index maps to screen x, matching posX for the player marker.
            for (int row = 0; row < maze.rows; row++) 
                for (int col = 0; col < maze.cols; col++) 
                    if (maze.grid[row][col] == 0)
                    	g.fillRect(row * cellSize, col * cellSize, cellSize, cellSize);
            
			g.setColor(0xFF0000);
            g.fillRect(px * cellSize, py * cellSize, cellSize, cellSize);
        }
        
		if (won)
		{
			g.setColor( 0xff6159 );
            g.drawString("Вы выиграли", width / 2, height / 2, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("Игр: " + SaveData.games, width / 2, height / 2 + 2, Graphics.HCENTER | Graphics.TOP);
            g.drawString("Побед: " + (SaveData.wins + 1), width / 2, height / 2 + lineHeight + 2, Graphics.HCENTER | Graphics.TOP);
            // wins + 1 counts the current win before resetGame adds it. Integer percent,
            // for example 3 wins of 4 games gives 75.
            g.drawString("% побед: " + ((SaveData.wins + 1) * 100 / SaveData.games), width / 2, height / 2 + (lineHeight << 1) + 2, Graphics.HCENTER | Graphics.TOP);
		}
        
        repaint();
    }
    
    // Reaching a cell with value 4 wins the game
    private int cellState(int x, int y) 
    {
		try
        {
            // Grid 1 maps to 0 (open), 0 to 1 (wall) and 5 to 4 (goal). An index outside the grid
            // reads as open.
            int val = Math.abs( 1 - maze.grid[x][y] );
            if (val == 4) won = true;
            return val;
        } 
		catch (Exception e) { return 0; }
    }

    private void resetGame(boolean newMap) 
	{
		// This is counted before won is cleared. Every reset adds to games, so it counts the games
		// started, not the ones finished.
		if (won) SaveData.wins++;
		if (newMap)
			maze = new MazeGenerator(25);
        maze.generate();
		won = false;
        SaveData.games++;
		
        posX = 1; 
        posY = 1.1;
        
        for (int idx = 0; idx < modes.length; idx += 1)
		{
            stepSizes[idx] = 1;
            modes[idx] = (byte) maze.nextRandom(4);
            
            palette[1][idx] = 0x333333 + maze.nextRandom(0xbbbbbb);
            palette[2][idx] = 0x333333 + maze.nextRandom(0xbbbbbb);
            palette[3][idx] = 0x333333 + maze.nextRandom(0xbbbbbb);
        }
        // The middle third's phase draws every second column. When modes[0] is 2, modes[3]'s phase
        // draws every third column, which overrides this if the two are equal.
        stepSizes[modes[2]] = 2;
		if (modes[0] == 2)
			stepSizes[modes[3]] = 3;
    }

    /**
     * Clamped to 2 to 10 pixels per map cell.
     */
    private void adjustZoom(int amount)
    {
        cellSize += amount;
        if (cellSize < 2)
            cellSize = 2;
        else if (cellSize > 10)
            cellSize = 10;
    }
	
	/**
	 * The screen is split into a 3x3 grid: edges move, corners send commands and the centre sends
	 * FIRE. Movement game-action constants are passed as key codes, which KeyTracker matches
	 * directly; FIRE goes through its key code, which keyPressed reads as a game action.
	 */
	protected final void pointerPressed(int x, int y)
	{
		int w = width / 3;
		int h = height / 3;
		
		if (y < h && x > w && x < width - w) 
			keyPressed(Canvas.UP);
		else if (y > height - h && x > w && x < width - w) 
			keyPressed(Canvas.DOWN);
		
		if (x < w && y > h && y < height - h) 
			keyPressed(Canvas.LEFT);
		else if (x > width - w && y > h && y < height - h) 
			keyPressed(Canvas.RIGHT);
		
		if (x < w && y < h) 
			keyPressed(KEY_STAR);
		else if (x > width - w && y < h) 
			keyPressed(KEY_NUM0);
		
		if (x < w && y > height - h) 
			keyPressed(GameCanvas.SOFT_LEFT);
		else if (x > width - w && y > height - h) 
			keyPressed(GameCanvas.SOFT_RIGHT);
		else if (x > w && x < width - w && y > h && y < height - h)  
			keyPressed(getKeyCode(Canvas.FIRE));
    }

    /**
     * Only movement zones are released, because the commands have no held state.
     */
    protected final void pointerReleased(int x, int y) 
    {
        int w = width / 3;
        int h = height / 3;
        
        if (y < h && x > w && x < width - w) 
            keyReleased(Canvas.UP);
		else if (y > height - h && x > w && x < width - w) 
			keyReleased(Canvas.DOWN);
        
        if (x < w && y > h && y < height - h) 
            keyReleased(Canvas.LEFT);
		else if (x > width - w && y > h && y < height - h) 
			keyReleased(Canvas.RIGHT);
    }
}
