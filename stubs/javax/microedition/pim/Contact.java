/*
 * Stand-in for the phone's JSR-75 PIM database (no registry serves one): only the members this
 * app calls. It keeps contacts and events in plain files, see PIM.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
}
