package com.cytavex.hss;

/**
 * The rights of a downloaded licence: play count (-1 unlimited), start and end in ms (-1 none),
 * the licence state or key set id, and whether the end changes after the first play.
 */
public class HSSDownloadRights implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public final int count;
	public final long start;
	public final long end;
	public final String state;
	public final boolean changeAfterFirstPlay;

	public HSSDownloadRights(int count, long start, long end, String state, boolean changeAfterFirstPlay) {
		this.count = count;
		this.start = start;
		this.end = end;
		this.state = state;
		this.changeAfterFirstPlay = changeAfterFirstPlay;
	}

	@Override
	public String toString() {
		return "count: " + count + "\nstart: " + start + "\nend: " + end + "\nstate: " + state + "\nchangeAfterFirstPlay: " + changeAfterFirstPlay;
	}
}
