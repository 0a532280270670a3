package com.evmetra.mmhash.view.dbconfig;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A directory entry the user saved as a favourite, in a table of its own. It is a copy of the
 * entry, so it stays when the entry itself changes or is removed.
 */
@DatabaseTable
public class Favorites extends DirectoryItems {
}
