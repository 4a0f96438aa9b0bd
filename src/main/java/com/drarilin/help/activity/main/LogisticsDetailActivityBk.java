/*
 * Declares an empty subclass of DetailBaseActivity with no members.
 */
package com.drarilin.help.activity.main;

public class LogisticsDetailActivityBk extends DetailBaseActivity{
}
