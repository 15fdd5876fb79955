/*
 * An ordered list of GRIFMessageEx that a job fills with addError, addWarning, addInfo or
 * addException; the caller then inspects it, usually with containsErrors, and prints it with
 * toString. Every add method returns this, so calls can be chained. Messages added through the
 * text helpers carry no source or location.
 */
package Util.Logging;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Errors, warnings and information gathered while a job runs (a check, an import, a computation),
 * tested by the caller and then shown to the user.
 */
public class GRIFMessages implements Iterable<GRIFMessageEx> {
	private final List<GRIFMessageEx> _messages = new ArrayList<GRIFMessageEx>();

	public GRIFMessages addMessage(GRIFMessageEx msg) {
		_messages.add(msg);
		return this;
	}

	public GRIFMessages addMessages(GRIFMessages msgs) {
		// The same message objects end up in both lists, so a later append on one shows in the
		// other.
		_messages.addAll(msgs._messages);
		return this;
	}

	public GRIFMessages addError(String text) {
		return addMessage(new GRIFMessageEx(Level.SEVERE, null, null, text));
	}

	public GRIFMessages addWarning(String text) {
		return addMessage(new GRIFMessageEx(Level.WARNING, null, null, text));
	}

	public GRIFMessages addInfo(String text) {
		return addMessage(new GRIFMessageEx(Level.INFO, null, null, text));
	}

	/**
	 * A GrifException hands over its own messages; any other exception becomes one error.
	 */
	public GRIFMessages addException(Exception e) {
		// A GrifException with null messages takes the generic path below.
		if (e instanceof GrifException && ((GrifException) e).getMessages() != null)
			return addMessages(((GrifException) e).getMessages());
		String text = e.getMessage();
		// An exception without a message is recorded by its toString, which at least names its
		// class.
		return addError(text == null ? e.toString() : text);
	}

	public boolean containsErrors() {
		// A single message at SEVERE or above makes the whole list an error, whatever else it
		// holds.
		for (GRIFMessageEx msg : _messages) {
			if (msg.isError())
				return true;
		}
		return false;
	}

	public boolean isEmpty() {
		return _messages.isEmpty();
	}

	public int size() {
		return _messages.size();
	}

	@Override
	public Iterator<GRIFMessageEx> iterator() {
		return _messages.iterator();
	}

	/**
	 * One message a line.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (GRIFMessageEx msg : _messages) {
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(msg);
		}
		return sb.toString();
	}
}
