package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * One document of a documents provider, read from its document row.
 */
public class DocumentInfo implements Parcelable {
    public String authority;
    public String documentId;
    public String mimeType;
    public String displayName;
    public long lastModified;
    public int flags;
    public long size;
    public Uri documentUri;

    public DocumentInfo() {
    }

    /** Reads the document's row from its provider; a missing row or provider throws. */
    public static DocumentInfo fromUri(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        DocumentInfo doc = new DocumentInfo();
        doc.updateFromUri(resolver, uri);
        return doc;
    }

    public void updateFromUri(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        Cursor cursor = null;
        try {
            // Documents providers take the query-arguments form (API 26)
            cursor = Build.VERSION.SDK_INT >= 26 ? resolver.query(uri, null, (Bundle) null, null) : resolver.query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException("Missing details for " + uri);
            }
            authority = uri.getAuthority();
            documentId = RootInfo.getString(cursor, Document.COLUMN_DOCUMENT_ID);
            mimeType = RootInfo.getString(cursor, Document.COLUMN_MIME_TYPE);
            displayName = RootInfo.getString(cursor, Document.COLUMN_DISPLAY_NAME);
            lastModified = RootInfo.getLong(cursor, Document.COLUMN_LAST_MODIFIED);
            flags = (int) RootInfo.getLong(cursor, Document.COLUMN_FLAGS);
            size = RootInfo.getLong(cursor, Document.COLUMN_SIZE);
            documentUri = DocumentsContract.buildDocumentUri(authority, documentId);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            FileNotFoundException error = new FileNotFoundException("Failed to load " + uri);
            error.initCause(e);
            throw error;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** Writes the document's identity for a saved stack. */
    public void write(DataOutputStream out) throws IOException {
        out.writeUTF(authority);
        out.writeUTF(documentId);
        out.writeUTF(displayName != null ? displayName : "");
    }

    public void read(DataInputStream in) throws IOException {
        authority = in.readUTF();
        documentId = in.readUTF();
        displayName = in.readUTF();
        documentUri = DocumentsContract.buildDocumentUri(authority, documentId);
    }

    @Override
    public String toString() {
        return "Document{uri=" + documentUri + ", name=" + displayName + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelFlags) {
        dest.writeString(authority);
        dest.writeString(documentId);
        dest.writeString(mimeType);
        dest.writeString(displayName);
        dest.writeLong(lastModified);
        dest.writeInt(flags);
        dest.writeLong(size);
    }

    public static final Creator<DocumentInfo> CREATOR = new Creator<DocumentInfo>() {
        @Override
        public DocumentInfo createFromParcel(Parcel in) {
            DocumentInfo doc = new DocumentInfo();
            doc.authority = in.readString();
            doc.documentId = in.readString();
            doc.mimeType = in.readString();
            doc.displayName = in.readString();
            doc.lastModified = in.readLong();
            doc.flags = in.readInt();
            doc.size = in.readLong();
            doc.documentUri = DocumentsContract.buildDocumentUri(doc.authority, doc.documentId);
            return doc;
        }

        @Override
        public DocumentInfo[] newArray(int size) {
            return new DocumentInfo[size];
        }
    };
}
