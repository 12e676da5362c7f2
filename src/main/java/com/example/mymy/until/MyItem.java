package com.example.mymy.until;

/**
 * Element type Gson builds for MyAction.getItemCat; no caller reads a field of it yet.
 */
public class MyItem {
}
