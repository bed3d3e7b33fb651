/*
 * Resolves a display string from a table number and an index. Table 0 reads a fixed in-memory
 * array. Table 1 reads resource files that each hold 100 entries, and keeps up to 20 recent
 * results in a shared round-robin cache. Any other table yields null.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalizedStrings
{
	
	// 二级缓存
	private static byte cacheCount;
	private static byte cacheNext;
	/**
	 * Parallel arrays: slot i pairs a cached string with its index; cacheNext is the slot to
	 * overwrite next, and cacheCount is how many slots are filled.
	 */
	private static String[] cacheValues = new String[ 20 ];
	private static short[] cacheKeys = new short[ 20 ];
	
	
	private static final String[] strings = new String[]
	{
		"确定",
		"返回",
		"取消",
		"选择",
		"完成",
		"'0'键快速查看",
		"同意",
		"不同意",
		"是",
		"否",
		"详情"
	};
	
	
	
	/**
	 * Returns null for an index outside the table, a missing resource file or a read failure.
	 */
	public static final String lookupString( byte table, int index )
	{
		String str = null;
		switch( table )
		{
			case 0:
			if ( index < 0 || index >= strings.length )
			{
				System.out.println( "常量自符串索引越界！ index=" + index );
				return null;
			}
			str = strings[ index ];
			break;
			
			case 1:
			final int size = 20;
			final int capacity = 100;
			// 先从缓存中查找
			for ( byte i = 0; i < cacheCount; ++i )
			{
				if ( cacheKeys[ i ] == index )
				{
					return cacheValues[ i ];
				}
			}
			DataInputStream dis = null;
			InputStream is = null;
			try
			{
				// 每个文件存放 capacity 个条目
				byte blockIndex = ( byte )( index / capacity );
				// 读取数据流
				String path = "/Language/Language" + blockIndex + ".str";
				is = LocalizedStrings.class.getResourceAsStream( path );
				// No such file: a negative index or one past the last file.
				if ( is == null )
				{
					return null;
				}
				dis = new DataInputStream( is );
				// 条目个数
				short count = dis.readShort();
				// count is this file's number of entries, so the index within the file is compared.
				if ( index - blockIndex * capacity >= count || index < 0 )
				{
					System.out.println( "自符串数据流索引越界！index=" + index );
					return null;
				}
				// Entries are stored one after another as UTF strings, so every earlier entry must
				// be read to move past it.
				for ( short i = 0; i < count; ++i )
				{
					if ( i == index - blockIndex * capacity )
					{
						str = dis.readUTF();
						// 加入缓存
						cacheValues[ cacheNext ] = str;
						cacheKeys[ cacheNext ] = ( short )index;
						// After the 20th insert the slot wraps to 0, so later results overwrite
						// the oldest ones.
						++cacheNext;
						if ( cacheNext == size )
						{
							cacheNext = 0;
						}
						if ( cacheCount < size )
						{
							++cacheCount;
						}
						break;
					}
					else
					{
						dis.readUTF();
					}
				}
			}
			catch ( IOException ex )
			{
				ex.printStackTrace();
			}
			finally
			{
				try
				{
					if ( dis != null )
					{
						dis.close();
					}
					if ( is != null )
					{
						is.close();
					}
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
		break;
		
		}
		return str;
	}
	
}
