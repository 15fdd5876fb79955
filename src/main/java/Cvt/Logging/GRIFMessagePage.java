/*
 * A message about a page, with no source file and the page's name as its location.
 */
package Cvt.Logging;

import Cvt.Graphic.Page;

import Util.Logging.GRIFMessageEx;

import java.util.logging.Level;

/**
 * A message about a page: its place is the page's name.
 */
public class GRIFMessagePage extends GRIFMessageEx {

	public GRIFMessagePage(Page page, Level level, String text) {
		super(level, null, page.getName(), text);
	}
}
