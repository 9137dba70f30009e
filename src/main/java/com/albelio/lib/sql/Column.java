package com.albelio.lib.sql;

/**
 * Table column types, as the table builders declare them.
 */
public class Column {

    public enum DataType {
        INTEGER, TEXT, DOUBLE
    }
}
