/*
 * A rectangle that shows an image. Creating it runs a second undoable command to choose the image.
 * The image is stored as PNG bytes encoded in base 64 in an "img" attribute. Reading decodes that
 * attribute back into the image.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdChgImage;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.xml.sax.SAXParseException;

/**
 * Picture: a rectangle showing an image file chosen when it is drawn; the image is saved in the
 * document (PNG, base 64).
 */
public class ToolPicture extends ToolRectangle
{
	@Override
	public Object clone()
	{
		ToolPicture clone = new ToolPicture();
		clone.copy(this);
		// The image is set explicitly after copy, so the clone shows the same picture.
		clone.setBufferedImg(getBufferedImg());
		return clone;
	}

	@Override
	public String getOptionKey()
	{
		return "Picture";
	}

	@Override
	protected String getXMLType()
	{
		return "pic";
	}

	/** Creates the rectangle, then asks for its image. */
	@Override
	public ToolGraph create(Document doc)
	{
		// The rectangle must exist before the image command can select it. Both commands are
		// stacked separately for undo.
		ToolGraph created = super.create(doc);
		CmdChgImage cmd = new CmdChgImage(doc);
		cmd.setSelected(created);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
		return created;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// Without an image no attribute is written, and reading then leaves the image unset.
		if (getBufferedImg() == null)
			return;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(getBufferedImg(), "png", bytes);
		out.write(" img=\"" + Base64.getEncoder().encodeToString(bytes.toByteArray()) + "\"");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		Object img = attMap.get("img");
		if (img == null)
			return;
		try
		{
			// Bytes that ImageIO has no reader for give a null image rather than an error.
			setBufferedImg(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(img.toString()))));
		}
		catch (IOException | IllegalArgumentException e)
		{
			// Bad base 64 and unreadable bytes both surface as a parse error at the reader's
			// position.
			throw new SAXParseException("Invalid image", helper.getLocator());
		}
	}
}
