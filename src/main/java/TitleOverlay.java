/*
 * Paints a framed screen: a black background, a rounded primary panel, and a secondary tab with
 * the title in accent. Below them is a border-filled content area that subclasses fill through
 * drawContent, reading ColorTheme's static colours on each paint.
 */
import javax.microedition.lcdui.Graphics;

public abstract class TitleOverlay extends GameCanvas
{
    private String title;
	private int titleWidth, clipWidth;
	protected int titleHeight, clipHeight;
		
	public TitleOverlay(String title)
	{
		super();
		
		this.title = title;
		// The tab width adds one pixel per character.
		titleWidth = Fonts.largeFont.stringWidth( title ) + title.length();
		titleHeight = Fonts.largeFont.getHeight();
		clipWidth = screenWidth - 10;
		clipHeight = screenHeight - titleHeight - 10;
	}
	
	public void paint(Graphics g) 
	{
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		g.setColor( ColorTheme.primary );
		g.fillRoundRect(0, 5, screenWidth, screenHeight - 5, 5, 5);
		
		g.setColor( ColorTheme.secondary );
		g.fillRoundRect(screenWidth / 2 - titleWidth / 2, 0, titleWidth, titleHeight, 5, 5);
		
		g.setFont( Fonts.largeFont );
		g.setColor( ColorTheme.accent );
		g.drawString(title, screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
		
		// Clip and translate stay set for drawContent, so subclasses draw from 0,0 inside the
		// content area.
		g.setClip(5, titleHeight + 5, clipWidth, clipHeight);
		g.setColor( ColorTheme.border );
		g.translate( 5, titleHeight + 5 );
		g.fillRect(0, 0, clipWidth, clipHeight);
		
		drawContent(g, clipWidth);
	}
	
	public abstract void drawContent(Graphics g, int clipWidth);
	
	protected final void refreshContent()
	{
		repaint(5, titleHeight + 5, clipWidth, clipHeight);
	}
}
