/**
 * Works out the smallest box holding every node in items, from each node's offset and size. The
 * getters return the results of the last computeBounds call and 0 before any call. Nodes at (0,0)
 * sized 10x5 and at (4,8) sized 6x2 give minX 0, minY 0, maxX 10 and maxY 10.
 */
public final class ItemBounds
{
	LayoutNode anchor = null;
	LayoutNode[] items = null;
	private int maxX;
    private int maxY;
    private int minY;
    private int minX;
    public byte kind;
	public short spacing = 0;


	public ItemBounds(byte kind, LayoutNode anchor, LayoutNode[] items, short spacing)
	{
		this.kind = kind;
		this.anchor = anchor;
		this.items = items;
		this.spacing = spacing;
	}

	
	public final void computeBounds()
	{
		this.minY = Integer.MAX_VALUE;
		this.minX = Integer.MAX_VALUE;
		this.maxY = Integer.MIN_VALUE;
		this.maxX = Integer.MIN_VALUE;
		
		for (byte i = 0; i < items.length; i++)
		{
			LayoutNode m = items[i];
			this.minX = (this.minX < m.offsetX) ? this.minX : m.offsetX;
			this.minY = (this.minY < m.offsetY) ? this.minY : m.offsetY;
			this.maxX = (this.maxX > m.offsetX + m.width) ? this.maxX : (m.offsetX + m.width);
			this.maxY = (this.maxY > m.offsetY + m.height) ? this.maxY : (m.offsetY + m.height);
		}
	}
	

	public final int getMinX()
	{
		return minX;
	}
	

	public final int getMinY()
	{
		return minY;
	}
	
	
	public final int getMaxX()
	{
		return maxX;
	}
	
	
	public final int getMaxY()
	{
		return maxY;
	}
	
	
}
