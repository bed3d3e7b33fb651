/*
 * Base state for drawn components: bounds, padding, a cell grid, scroll offsets, focus and
 * selection. setBounds recomputes the derived halves, edges and grid size from the new rectangle
 * and the current cell size. paintBackground fills the bounds only when a background color is set.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 所有有外观的组件的父类
 */
public abstract class VisualItem extends Component
{
	
	public short scale = 1;
	
	public byte state;
	
	public short index = -1;
	
	public int bgColor = 0xffffffff;
	// 区域大小
	public byte cellWidth = 8;
	public byte halfCellWidth = 4;
	public byte cellHeight = 8;
	public byte halfCellHeight = 4;
	/**
	 * Shift amounts for the cell size; only the columns and rows initializers below use them.
	 */
	private byte shiftX = 3;
	private byte shiftY = 3;
	// 距离边界的像素数
	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;
	// 位置
	public int x = 0;
	public int y = 0;
	public int right = x;
	public int bottom = y;
	// 宽高及中心点
	public int width = GameClientConfig.screenWidth;
	public int halfWidth = GameClientConfig.halfScreenWidth;
	public int height = GameClientConfig.screenHeight;
	public int halfHeight = GameClientConfig.halfScreenHeight;
	// 所占区域行列数
	public int columns = ( width >> shiftX ) + 1;
	public int rows = ( height >> shiftY ) + 1;
	// 偏移量
	public int scrollX = 0;
	public int scrollY = 0;
	// 焦点行列数
	public int focusRow = -1;
	public int focusCol = -1;
	// 焦点处的位置
	public int cursorX;
	public int cursorY;
	// 当前选择区域的索引
	public int selectedIndex = -1;
	public int highlightIndex = -1;
	// 第一个条目的行列数
	public int firstRow;
	public int firstCol;
	
	public boolean dirty = false;
	
	public boolean focused = false;
	
	public byte[] buffer;
	
	public Bitmap palette;
	
	public int lastKey = 0;
	
	
	
	public void reset()
	{
		super.reset();
		// Drops the buffer and clears dirty after the parent reset runs.
		buffer = null;
		dirty = false;
	}
	
	
	
	
	/**
	 * Call this before setBounds, because setBounds divides by the cell size. Shifts change only
	 * when both sizes are 8 or 16.
	 */
	public final void setCellSize( int _cellWidth, int _cellHeight )
	{
		this.cellWidth = ( byte ) _cellWidth;
		this.cellHeight = ( byte ) _cellHeight;
		this.halfCellWidth = ( byte ) ( this.cellWidth >> 1 );
		this.halfCellHeight = ( byte ) ( this.cellHeight >> 1 );
		byte shiftX = toShift( _cellWidth );
		byte shiftY = toShift( _cellHeight );
		if ( shiftX != -1 && shiftY != -1 )
		{
			this.shiftX = shiftX;
			this.shiftY = shiftY;
		}
	}
	
	
	
	/**
	 * Returns -1 for any size other than 8 or 16.
	 */
	private static byte toShift( int cellSize )
	{
		if ( cellSize == 8 )
		{
			return 3;
		}
		if ( cellSize == 16 )
		{
			return 4;
		}
		return -1;
	}
	
	
	
	public final void setBounds( int _x, int _y, int _width, int _height )
	{
		x = _x;
		y = _y;
		width = _width;
		height = _height;
		halfWidth = width / 2;
		halfHeight = height / 2;
		right = x + this.width;
		bottom = y + this.height;
		// Example: a width of 100 with 16-pixel cells gives 100 / 16 + 1 = 7 columns.
		columns = width / cellWidth + 1;
		rows = height / cellHeight + 1;
	}
	
	
	
	public void paintBackground( Graphics g )
	{
		// 0xffffffff means no background.
		if ( bgColor != 0xffffffff )
		{
			g.setColor( bgColor );
			g.fillRect( x, y, width, height );
		}
	}
	
}
