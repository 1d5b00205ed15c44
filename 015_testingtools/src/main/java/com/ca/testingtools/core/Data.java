/*
 * Keeps a block of bytes read from a target address as a node in a tree for display. The bytes are
 * a ByteBuffer window: the visible data runs from its position to its limit. Children come from
 * two sources: nodes added through addChild, and displayOnly nodes that reformat builds by cutting
 * the data into stride-sized pieces. reformat runs lazily, from getChildren or hasChildren
 * whenever formatted is false, and also at once from setData(byte[]) and setStride. The memory
 * manager is stored only on the root node, so every node in the tree sees the same manager.
 */
package com.ca.testingtools.core;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.MFAddress;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Data manages any general hierarchical tree structure representing data as an ordered list of bytes, displayed in a
 * tree view.
 * 
 */
public class Data implements IWatchData, IAdaptable
{

	static final String			cacopyright	= "Copyright © 2016 CA"; //$NON-NLS-1$
	private final static String	sourceClass	= Data.class.getName();
	
	Logger	log	= Logger.getLogger(sourceClass);

	// Data Type determines how the data node presented.
	public enum DataType {
		Unknown, Structured, Memory, registerMemory, displayOnly
	}

	/**
	 * Starts as an empty buffer so getLength, getProperties and toString work on a node built
	 * without data.
	 */
	protected ByteBuffer data =  ByteBuffer.allocate(0); // default size for nothing
	protected MFAddress address;
	protected long offset =0;
	protected int owner;
	/**
	 * When positive and smaller than the data length, reformat splits the data into displayOnly
	 * children of this many bytes each.
	 */
	protected int stride = 0;
	protected DataType dataType = DataType.Unknown;
	protected String tooltipText =null;
	protected String title;
	protected ITreeType parent = null;
	/**
	 * False means the generated children must be rebuilt before getChildren or hasChildren
	 * returns.
	 */
	protected boolean formatted = false;
	protected String property =null;
	protected HashMap<String,Object> objectMap = null;

	/**
	 * Holds both nodes added by callers and the displayOnly nodes that reformat builds and
	 * removes.
	 */
	protected ArrayList<Data> children = new ArrayList<Data>();

	/**
	 * Only the root's value is read or written, through getRoot in getMemoryManager and
	 * setMemoryManager.
	 */
	protected IMemoryManager manager;

	/**
	 * Common Constructor for most places
	 * 
	 * @param data
	 *            byte array of raw data
	 * @param address
	 *            represents the location of the data in the target
	 * @param title
	 *            describes what the data represents
	 */

	public Data(byte[] data, MFAddress address, String title)
	{
		// A null dataType is turned into Memory by the ByteBuffer constructor.
		this(data, address, title, null);
	}

	public Data(byte[] data, MFAddress address, String title, DataType dataType)
	{
		this(ByteBuffer.wrap(data), address, title, dataType);
	}

	public Data(String title)
	{
		// Empty data at ZERO_ADDR makes getProperties return only the property text, with no
		// address.
		this(new byte[0], MFAddress.ZERO_ADDR, title, null);
	}

	public Data(ByteBuffer data, MFAddress address, String title, DataType dataType)
	{
		this.data = data;
		this.address = address;
		this.title = title;
		this.dataType = (dataType == null) ? DataType.Memory : dataType;
	}

	@Override
	public Object getAdapter(Class adapter)
	{
		return null;
	}

	/**
	 * Based upon Interface TreeType
	 */
	@Override
	public MFAddress getAddress()
	{
		return address;
	}

	@Override
	public Data[] getChildren()
	{
		if (!formatted)
		{
			reformat();
		}

		return children.toArray(new Data[children.size()]);
	}

	/**
	 * Synchronized because it moves the shared buffer position and then restores it. Offsets count
	 * from the current position. Example: position 4, limit 20 gives size 16, so getData(10, 10)
	 * clips len to 6 and copies bytes 14 to 19.
	 */
	synchronized public byte[] getData(int offset, int length)
	{
		int size = getLength();
		if (offset < size)
		{
			int len = Math.min(length, size - offset);
			int pos = data.position();
			byte[] bytes = new byte[len];
			data.position(pos + offset);
			data.get(bytes);
			data.position(pos);
			return bytes;
		}
		else
		{
			// An offset at or past the end of the data yields an empty array instead of an
			// exception.
			return new byte[0];
		}
	}

	public byte[] getData()
	{
		return getData(0, getLength());
	}

	@Override
	public int getLength()
	{
		// Counts only the bytes between position and limit, so a sliced or wrapped window reports
		// its own size.
		return (data == null) ? 0 : data.limit()-data.position();
	}
	@Override
	public String getHexText()
	{
		return HexUtil.toHex(getData());
	}

	public long getOffset()
	{
		return offset;
	}

	@Override
	public Object getParent()
	{
		return parent;
	}

	@Override
	public String getProperties()
	{
		// A missing property becomes an empty prefix. The trim on the last branch drops the
		// leading space this leaves. Example: property "WS", 16 bytes gives "WS <address>,0010".
		String value = (property == null) ? "" : property; //$NON-NLS-1$
		int length = data.limit()-data.position();
		if (MFAddress.ZERO_ADDR.equals(address) && length == 0)
		{
			return value;
		}
		if (length == 0)
		{
			return String.format("%s %s", value, address.getText(false)); //$NON-NLS-1$
		}
		else
		{
			return String.format("%s %s,%04X", value, address.getText(false), length).trim(); //$NON-NLS-1$
		}
	}

	public int getStride()
	{
		return stride;
	}

	public String getText()
	{
		return HexUtil.toString(getData(), true, true);
	}
	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public boolean hasChildren()
	{
		// Asking whether children exist also builds the stride children, so the answer includes
		// them.
		if (!formatted)
		{
			reformat();
		}
		if (children.size() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Set or Change the Mainframe Address.
	 * 
	 * @param address
	 *            the address to be assigned to be displayed
	 */
	public void setAddress(MFAddress address)
	{
		this.address = address;
	}

	/**
	 * Assign Data bytes array to a data node
	 * 
	 * @param data
	 *            data bytes
	 */
	public void setData(byte[] data)
	{
		ByteBuffer newBuff = ByteBuffer.wrap(data);
		// ByteBuffer.equals compares the remaining bytes, so setting identical content keeps the
		// existing children. Otherwise the flag is cleared and the stride children are rebuilt at
		// once.
		if (!newBuff.equals(this.data))
		{
			this.data = newBuff;
			formatted = false;

			reformat();

		}
	}

	/**
	 * This method is forced to remove display children to prevent them from leaking
	 * 
	 */
	private void reformat()
	{
		// The flag is set first, so a nested call from getChildren or hasChildren does not rebuild
		// again. Only displayOnly children are removed, together with their own children. Children
		// added by callers stay.
		formatted = true;
		Iterator<Data> it;
		for (it = children.iterator(); it.hasNext();)
		{
			Data child = it.next();
			if (child.dataType == DataType.displayOnly)
			{
				//  Remove fabricated children, displayOnly IS TEMPORARY, REBUILT ON REFORMAT  
				child.removeChildren();
				it.remove();
			}
		}
		int datawidth = data.limit()-data.position();
		// Example: stride 16 over 40 bytes starting at array index 0 gives children +0000 (16
		// bytes), +0010 (16) and +0020 (8). Each child's address is the node address advanced by
		// stride per piece.
		if (stride > 0 && stride < datawidth)
		{
			// arrange by stride
			byte[] buffer = data.array();
			MFAddress addr = address;
			for (int ix = data.position(); ix < data.limit(); ix += stride)
			{
				int span = ix + stride;
				if (span > data.limit())
				{
					span = data.limit();
				}
				ByteBuffer childBuffer = null;
				try
				{
					int size = Math.min(stride, data.limit() - ix);
					// wrap(buffer, ix, size) sets the child's position to ix and its limit to
					// ix+size, so the child's getLength is size.
					childBuffer = ByteBuffer.wrap(buffer, ix, size);

					String newTitle = String.format("+%04X", ix);	
					Data child = new Data(childBuffer, addr, newTitle, DataType.displayOnly);
					addChild(child);

					// A stride equal to the child's own length fails the stride < datawidth test,
					// so a child never splits further.
					child.setStride(size);
				}
				catch (Exception e)
				{
					// A failure building one child is logged and the loop goes on; the address
					// still advances for the next piece.
					log.log(Level.INFO,e.getClass().getSimpleName(),e);
				}
				catch (Error e)
				{
					log.log(Level.INFO,e.getClass().getSimpleName(),e);
				}
				addr = addr.add(stride);
			}
		}
	}

	/**
	 * Empties the whole subtree depth first, so generated children keep no references once they
	 * are removed.
	 */
	private void removeChildren()
	{
		
		for (Iterator<Data> it = children.iterator(); it.hasNext();)
		{
			Data child = it.next();
			child.removeChildren();
			it.remove();
		}
	}
	public void setOffset(long offset)
	{
		this.offset = offset;
	}

	public void setParent(IWatchData parent)
	{
		this.parent = parent;
	}

	public void setStride(int stride)
	{
		// Rebuilds only when the value changes, so setting the same stride again costs nothing.
		if (this.stride != stride)
		{
			this.stride = stride;
			reformat();
		}
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
	public void addChild(Data child)
	{
		if (child != null)
		{
			// Sets the back-link first; getRoot, getTitleTooltipText and the memory manager rely
			// on it.
			child.setParent(this);
			children.add(child);
		}
	}

	public void addChildren(ArrayList<Data> children)
	{
		for (Data child : children)
		{
			addChild(child);
		}
	}
	public String toString()
	{
		int pos = data.position();
		// Takes at most the first 32 bytes from array index 0 for the preview, then restores the
		// position.
		byte[] bytes = new byte[ Math.min(32, data.limit())];
		data.position(0);
		data.get(bytes);
		data.position(pos);

		return String.format("%s %s len=%d [%s...]", title, address.toString(), getLength(),
				HexUtil.toHex(bytes).substring(0,Math.min(10, getLength())));
	}
	@Override
	public boolean isEmpty()
	{
		// A node counts as empty only when it has no bytes and no children of either kind.
		if (getLength()==0 && children.size()==0)
		{
			return true;
		}
		
		return false;
	}


	public String getTooltipText()
	{
		// Falls back to the title when no tooltip was set.
		return (tooltipText == null) ? getTitle() : tooltipText;
	}

	public String getPropertiesTooltipText()
	{
		int length = data.limit()-data.position();
		if (MFAddress.ZERO_ADDR.equals(address) && length == 0)
		{
			return ""; //$NON-NLS-1$
		}
		if (length == 0)
		{
			return String.format("Address=%s", address.getText(false)); //$NON-NLS-1$
		}
		else
		{
			return String.format("Address=%s Length=%04X", address.getText(false), length); //$NON-NLS-1$
		}
	}
	public void setTooltipText(String tooltipText)
	{
		this.tooltipText = tooltipText;
	}

	public String getHexTextTooltipText()
	{
		return getHexText();
	}

	@Override
	public String getValue()
	{
		return getText();
	}
	public String getValueTooltipText()
	{
		return getText();
	}

	@Override
	public String getTitleTooltipText()
	{
		if (parent == null)
		{
			return getTooltipText();
		}
		// Chains tooltips from the root down. Example: root "PGM", child "WS" gives "PGM WS".
		return String.format("%s %s", ((Data) parent).getTitleTooltipText(), getTooltipText()).trim(); //$NON-NLS-1$
	}

	public IMemoryManager getMemoryManager()
	{
		Data root = (Data) getRoot();
		return root.manager;
	}

	public void setMemoryManager(IMemoryManager manager)
	{
		Data root = (Data) getRoot();
		root.manager = manager;
	}
	/**
	 * looks for the root of the current data object
	 */
	public ITreeType getRoot()
	{
		// Walks parent links up until a node without a parent is found.
		return (parent == null) ? this : parent.getRoot();
	}

	public DataType getDataType()
	{
		return dataType;
	}

	public void setData(ByteBuffer data)
	{
		// Unlike the byte[] variant, this replaces the buffer without clearing formatted or
		// rebuilding children.
		this.data = data;
		
	}
	public void setProperty(String property)
	{
		this.property = property;
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof Data))
		{
			return false;
		}
		// Nodes are equal when both address and length match; the byte contents are not compared.
		if (address == null)
		{
			return false;
		}
		Data other = (Data) obj;
		if (address.equals(other.address) && getLength() == other.getLength())
		{
			return true;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		if (address == null)
		{
			// Identity hash for a node without an address, which matches equals treating such a
			// node as equal only to itself. Otherwise the hash combines address and length, as
			// equals does.
			return System.identityHashCode(this);
		}
		return 31 * address.hashCode() + getLength();
	}

	/**
	 * @see com.ca.testingtools.core.IWatchData#getObject(java.lang.String)
	 */
	@Override
	public Object getObject(String key)
	{
		return (objectMap==null) ? null : objectMap.get(key);
	}

	/**
	 * Setting null value deletes property by that key. Setting a none-null value will set that value for that key,
	 * replacing if necessary
	 * @see com.ca.testingtools.core.IWatchData#setObject(java.lang.String, java.lang.Object)
	 */
	public void setObject(String key, Object value)
	{
		// The map is created only when the first non-null value arrives; a null value removes the
		// key.
		if (objectMap == null)
		{
			if (value == null)
			{
				return;
			}
			objectMap = new HashMap<String, Object>();
		}
		if (value == null)
		{
			objectMap.remove(key);
		}
		else
		{
			objectMap.put(key, value);
		}
	}

	@Override
	public <T> T getRoot(Class<T> classModel) {
		return null;
	}

	@Override
	public int getOwner() {
		return owner;
	}

	@Override
	public void setOwner(int owner) {
		this.owner = owner;
		// Pushes the owner down through every child, recursively.
		for (Data child: children) {
			child.setOwner(owner);
		}
	}

	@Override
	public void setPrefix(String prefix) {
		// Skips displayOnly nodes and titles already carrying the prefix, so repeated calls do not
		// stack the prefix. The child loop returns at the first displayOnly child, leaving any
		// later children unprefixed.
		if (prefix != null && !prefix.isEmpty()) {
			if (dataType == DataType.displayOnly) {
				return;
			}
			if (title.startsWith(prefix)) {
				return;
			}
			title = String.format("%s %s", prefix, title); //$NON-NLS-1$
			for (Data child: children) {
				if (child.dataType == DataType.displayOnly) {
					return;
				}
				child.setPrefix(prefix);
			}
		}
	}
}
