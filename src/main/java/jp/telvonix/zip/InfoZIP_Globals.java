package jp.telvonix.zip;

import java.io.File;

/**
 * Option fields start at 0, and zfiles and zcomment start null. Code reading them must handle
 * having no list and no comment.
 */
class InfoZIP_Globals {
	protected int dosify = 0;			// Use DOS format for zip file dates
	protected int fix = 0;				// Fix option
	protected int adjust = 0;			// True to adjust old zip to new file

	protected Zlist zfiles = null;		// Pointer to list of files in zip file

	protected byte[] zcomment = null;	// Local zip file comment
	protected int zcomlen;

	protected File zipfile;				// New or existing zip archive (zip file)
	protected long zipbeg;				// Start of zip file
	protected long cenbeg;				// Position of central header of first member

	protected int zcount;				// Number of files in zip file
	protected long tempzn;				// Current size of new zip

	protected void setDosify(int dosify) {
		this.dosify = dosify;
	}

	protected void setFix(int fix) {
		this.fix = fix;
	}

	protected void setAdjust(int adjust) {
		this.adjust = adjust;
	}

}
