/*
 * Loads a byte-counted list of ResourceItem records and indexes them by name in a Hashtable. It
 * calls resolve on each entry only after all are read, so lookups between entries by name can
 * succeed.
 */
import java.io.InputStream;
import java.util.Hashtable;

public final class ResourceTable extends BaseTable {
	public ResourceItem[] entries;
	public Hashtable nameIndex = null;

	public final ResourceItem findByName(String name) {
		return (ResourceItem) this.nameIndex.get(name);
	}

	public final void releaseAll() {
		int entryCount = this.entries.length;

		for (int i = 0; i < entryCount; ++i) {
			ResourceItem entry;
			(entry = this.entries[i]).data = null;
			entry.refs = null;
			entry.name = null;
			this.entries[i] = null;
		}

		this.entries = null;
		this.nameIndex.clear();
		this.nameIndex = null;
	}

	public final boolean load(InputStream input) {
		try {
			// InputStream.read returns one byte, so there are at most 255 entries. An empty stream
			// gives -1, the array allocation throws, and load returns false.
			int count = input.read();
			this.entries = new ResourceItem[count];
			this.nameIndex = new Hashtable();

			for (int i = 0; i < count; ++i) {
				ResourceItem entry;
				(entry = new ResourceItem(this)).read(input);
				this.entries[i] = entry;
				// A duplicate name replaces the earlier entry in the index, though both stay in
				// entries.
				this.nameIndex.put(entry.name, entry);
			}

			// second pass once every entry is known by name
			for (int k = 0; k < count; ++k) {
				ResourceItem entry;
				(entry = this.entries[k]).resolve();
			}

			input.close();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				input.close();
			} catch (Exception e) {
			}
		}
		return false;
	}

}
