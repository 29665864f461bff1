/*
 * Shows vault images in a RecyclerView and lets the user open or restore each one. Each bound row
 * decodes the item's stored bytes into its thumbnail. Tapping the image opens DisplayFile with the
 * item, while tapping the unlock area renames the hidden file back to its real name, moves it to
 * its recorded path, deletes its row and reopens VaultActivity. The filter rebuilds the shown list
 * from the full list by name, and every count and bind then reads the shown list.
 */
package com.talvaza.photoencrypter.vault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvaza.photoencrypter.R;
import com.talvaza.photoencrypter.activity.DisplayFile;
import com.talvaza.photoencrypter.activity.VaultActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds two lists: allVaultItems is the full set, and vaultItems is the subset shown, which
 * filtering replaces.
 */
public class VaultDBItemAdapter extends RecyclerView.Adapter<VaultDBItemAdapter.ViewHolder> implements Filterable{
    private List<VaultDBItem> vaultItems;
    private List<VaultDBItem> allVaultItems;
    Context context;
    String storagePath;
    VaultDatabase vaultDB;

    /**
     * Both lists are kept by reference; with an empty query the filter makes the shown list this
     * same full list object.
     */
    public VaultDBItemAdapter(List<VaultDBItem> vaultItems,List<VaultDBItem> allVaultItems,Context context) {
        this.vaultItems = vaultItems;
        this.allVaultItems=allVaultItems;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vault_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The context must be an Activity, because the click handlers start activities for a
        // result from it; any other Context fails this cast on every bind.
        final Activity activity = (Activity) context;
        vaultDB = new VaultDatabase(context);
        // Base folder for hidden vault files: external storage plus "/." and the app's name
        // string, so each folder below it also starts with a dot.
        storagePath = Environment.getExternalStorageDirectory() + "/." + context.getString(R.string.app_file_name);
        final VaultDBItem menuVault = vaultItems.get(position);

        // If the stored bytes are not a readable image, decodeByteArray yields null and the row
        // shows no bitmap.
        Bitmap bmp = BitmapFactory.decodeByteArray(menuVault.getVault_image(), 0, menuVault.getVault_image().length);
        holder.vaultImage.setImageBitmap(bmp);

        holder.vaultImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DisplayFile.class);


                intent.putExtra("VaultDetails",  menuVault);
                // The row's adapter position doubles as the request code, so a result can be tied
                // back to the tapped row.
                activity.startActivityForResult(intent,position);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        holder.vaultImageUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,menuVault.getVault_folder_name(),Toast.LENGTH_LONG).show();
                try {
                    // Restore the original extension of the hidden ".dll" file
                    String src = storagePath + "/." + menuVault.getVault_folder_name() + "/" + menuVault.getVault_image_name().replace("." + menuVault.getVault_image_extension(),".dll" );
                    // Example: name "cat.jpg", extension "jpg" and folder "Trips" give src
                    // <storagePath>/.Trips/cat.dll and dest <storagePath>/.Trips/cat.jpg. If the
                    // name does not contain "." plus the extension, nothing is replaced and src
                    // equals dest.
                    String dest = storagePath + "/." + menuVault.getVault_folder_name() + "/" + menuVault.getVault_image_name() ;

                    File encryptedFile = new File(src);
                    File decryptedFile = new File(dest);
                    encryptedFile.renameTo(decryptedFile);

                    // Asks the media scanner to rescan the old hidden path; the callback only logs
                    // the scanned path and URI.
                    MediaScannerConnection.scanFile(context,
                            new String[] { src } , null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });

                    // Order matters: the file is moved out first, then its row is deleted, then
                    // the list is reopened. If MoveFile throws, the row is kept and the catch tells
                    // the user.
                    MoveFile(dest,menuVault.getVault_image_path());
                    vaultDB.deleteFile(menuVault.getVault_id());
                    Intent intent = new Intent(context, VaultActivity.class);
                    activity.startActivityForResult(intent, position);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Unable to unlock the image", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs on a worker thread, so the list shown is left to publishResults.
                List<VaultDBItem> filtered;
                // An empty query restores the full list object itself rather than a copy of it.
                if (charString.isEmpty()) {
                    filtered = allVaultItems;
                } else {
                    ArrayList<VaultDBItem> filteredList = new ArrayList<>();
                    for (VaultDBItem imageItem : allVaultItems) {
                        // The test is a case-insensitive substring match on the image name; for
                        // example, the query "CAT" keeps "MyCat.jpg" because its upper-cased form
                        // contains "CAT".
                        if (imageItem.getVault_image_name().toUpperCase().contains(charString.toUpperCase())||imageItem.getVault_image_name().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(imageItem);
                        }
                    }
                    filtered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread; swapping the shown list and then notifying makes
                // getItemCount and onBindViewHolder read the new subset.
                vaultItems = (List<VaultDBItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Copies inputPath to outputPath through file channels and deletes the source only after the
     * whole copy is done. If opening or copying throws, the source file stays in place and the
     * exception reaches the caller.
     */
    public void MoveFile(String inputPath, String outputPath) throws IOException {
        File f = new File(inputPath);
        File outputFile = new File(outputPath);
        FileChannel in = null;
        FileChannel out = null;

        try {
            in = new FileInputStream(f).getChannel();
            // Opening the output stream creates the target file, or truncates an existing file at
            // that path.
            out = new FileOutputStream(outputFile).getChannel();
            long size = in.size();
            long pos = 0;
            // transferFrom may move fewer bytes than asked, so pos grows by each returned count
            // until it reaches size. For example, a 10 MB file copied as 4 MB and then 6 MB takes
            // two passes, and an empty file takes none.
            while (pos < size) {
                pos += out.transferFrom(in, pos, size - pos);
            }
            f.delete();
            // Scans the new location so the restored image shows up in media apps; the callback
            // only logs.
            MediaScannerConnection.scanFile(context,
                    new String[] { outputFile.toString() } , null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } finally {
            // Either channel is still null if its stream failed to open, hence the checks before
            // closing.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }

    }

    @Override
    public int getItemCount() {
        // Counts the shown, possibly filtered, list rather than the full one.
        return this.vaultItems.size();
    }

    /**
     * Holds the thumbnail view and the unlock area found in the vault_menu row layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout vaultImageUnlock;
        public ImageView vaultImage;
        public ViewHolder(View itemView) {
            super(itemView);
            vaultImage = itemView.findViewById(R.id.vault_image);
            vaultImageUnlock=itemView.findViewById(R.id.vault_image_unlock);
        }
    }
}
