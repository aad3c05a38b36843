/*
 * Stores one level setting as five String fields with plain getters and setters. It is
 * Serializable so it can be written with Java serialization. toString is not overridden, so
 * printing an instance shows only the class name and hash.
 */
package com.dalrarix.microteashop.entity;

import java.io.Serializable;

public class VipSetEntity implements Serializable {


 /**
  * Values are kept as text, and no setter checks their range or format.
  */
 private String level_discount;
 private String level_id;
 private String level_lost;
 private String level_name;	
 private String level_upgrade;
 
 
 
 
public String getLevel_discount() {
	return level_discount;
}
public void setLevel_discount(String level_discount) {
	this.level_discount = level_discount;
}
public String getLevel_id() {
	return level_id;
}
public void setLevel_id(String level_id) {
	this.level_id = level_id;
}
public String getLevel_lost() {
	return level_lost;
}
public void setLevel_lost(String level_lost) {
	this.level_lost = level_lost;
}
public String getLevel_name() {
	return level_name;
}
public void setLevel_name(String level_name) {
	this.level_name = level_name;
}
public String getLevel_upgrade() {
	return level_upgrade;
}
public void setLevel_upgrade(String level_upgrade) {
	this.level_upgrade = level_upgrade;
}


	
 
 
 
 

}
