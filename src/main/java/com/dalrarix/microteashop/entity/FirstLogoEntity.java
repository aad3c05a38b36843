/*
 * Declares an empty class with no fields or methods, only Java's implicit constructor.
 */
package com.dalrarix.microteashop.entity;

public class FirstLogoEntity {
}
