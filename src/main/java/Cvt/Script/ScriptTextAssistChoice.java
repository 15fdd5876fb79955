/*
 * Holds one completion offered while a script is typed: the code inserted, the text shown, a
 * tooltip, and the part of the code to select after insertion. The fields are set by subclasses or
 * callers and read back unchanged.
 */
package Cvt.Script;

/**
 * A completion offered while a script is typed: the code inserted, the text shown, an optional
 * tooltip, and the part of the code selected after insertion (none when the start is negative).
 */
public class ScriptTextAssistChoice
{
	private String _code;
	private String _text;
	private String _toolTip;
	/**
	 * -1 means no selection after insertion; the start and end are offsets into the inserted code.
	 */
	private int _selectionStart = -1;
	private int _selectionEnd = -1;

	public String getCode()
	{
		return _code;
	}

	public void setCode(String code)
	{
		_code = code;
	}

	public String getText()
	{
		return _text;
	}

	public void setText(String text)
	{
		_text = text;
	}

	public String getToolTip()
	{
		return _toolTip;
	}

	public void setToolTip(String toolTip)
	{
		_toolTip = toolTip;
	}

	public int getSelectionStart()
	{
		return _selectionStart;
	}

	public void setSelectionStart(int selectionStart)
	{
		_selectionStart = selectionStart;
	}

	public int getSelectionEnd()
	{
		return _selectionEnd;
	}

	public void setSelectionEnd(int selectionEnd)
	{
		_selectionEnd = selectionEnd;
	}
}
