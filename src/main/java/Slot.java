/**
 * A slot item that the constructor marks as type 3; its index starts at -1.
 */
public final class Slot extends ItemInfo
{
	
	// 格子在容器中的位置
	public int index = -1;
	
	
	
	public Slot()
	{
		type = 3;
	}
	
	
	
}
