package jp.telvonix.zip;

/**
 * The list of members of a zip file (InfoZIP_Globals.zfiles).
 */
class Zlist {
}
