/*
 * Declares a class with no fields, methods or constructors.
 */
package hu.miridex.portovino.order.menu;

public class MenuListItem {
}
