/*
 * Plain record for one row of the vault table: the owner's id, the image bytes shown as a
 * thumbnail, the file name and extension, the folder it sits in and the path it is restored to.
 * VaultDatabase fills it column by column when reading and reads it back when inserting. Being
 * Serializable lets the adapter pass a whole item, image bytes included, to another screen through
 * an Intent extra.
 */
package com.talvaza.photoencrypter.vault;

import java.io.Serializable;

public class VaultDBItem implements Serializable{

    /**
     * Row id assigned by the database; it stays 0 until a read sets it, and inserts ignore it.
     */
    int vault_id;
    String vault_user_id;
    /**
     * Encoded image data; the adapter decodes the whole array into a Bitmap each time a row is
     * bound.
     */
    byte[] vault_image;
    String vault_image_name;
    String vault_image_extension;
    String vault_folder_name;
    String vault_image_path;

    public  VaultDBItem()
    {

    }

    /**
     * Builds an item ready for insertion, so the id is left at 0.
     */
    public VaultDBItem(String vault_user_id, byte[] vault_image, String vault_image_name, String vault_image_extension, String vault_folder_name, String vault_image_path) {
        this.vault_user_id = vault_user_id;
        this.vault_image = vault_image;
        this.vault_image_name = vault_image_name;
        this.vault_image_extension = vault_image_extension;
        this.vault_folder_name = vault_folder_name;
        this.vault_image_path = vault_image_path;
    }



    public int getVault_id() {
        return vault_id;
    }

    public void setVault_id(int vault_id) {
        this.vault_id = vault_id;
    }

    public String getVault_user_id() {
        return vault_user_id;
    }

    public void setVault_user_id(String vault_user_id) {
        this.vault_user_id = vault_user_id;
    }

    public byte[] getVault_image() {
        return vault_image;
    }

    public void setVault_image(byte[] vault_image) {
        this.vault_image = vault_image;
    }

    public String getVault_image_name() {
        return vault_image_name;
    }

    public void setVault_image_name(String vault_image_name) {
        this.vault_image_name = vault_image_name;
    }

    public String getVault_image_extension() {
        return vault_image_extension;
    }

    public void setVault_image_extension(String vault_image_extension) {
        this.vault_image_extension = vault_image_extension;
    }

    public String getVault_folder_name() {
        return vault_folder_name;
    }

    public void setVault_folder_name(String vault_folder_name) {
        this.vault_folder_name = vault_folder_name;
    }

    public String getVault_image_path() {
        return vault_image_path;
    }

    public void setVault_image_path(String vault_image_path) {
        this.vault_image_path = vault_image_path;
    }
}
