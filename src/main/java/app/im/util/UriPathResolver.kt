/*
 * Turns a content or file URI into a file-system path string, or null when it cannot. On KitKat
 * and later, document URIs from two provider authorities are mapped to a MediaStore or downloads
 * query, other content URIs are queried directly, and file URIs return their path. Older versions
 * always query the URI directly. Every lookup goes through queryDataColumn, which reads the DATA
 * column of the first row.
 */
package app.im.util

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * 将 content:// 的URI，解析成文件绝对路径
 */
object UriPathResolver {
    /**
     * 获取真实路径
     */
    fun getPath(context: Context, uri: Uri): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getPathForDocument(context, uri)
        } else {
            getPathLegacy(context, uri)
        }
    }

    /**
     * Returns null when the cursor is null or empty, when the column is missing or when the query
     * throws; use closes the cursor.
     */
    private fun queryDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
        return try {
            context.contentResolver.query(uri, projection, selection, selectionArgs, null)?.use {
                if (it.moveToFirst()) {
                    val columnIndex = it.getColumnIndexOrThrow(projection[0])
                    it.getString(columnIndex)
                } else null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The lint warning is suppressed because getPath calls this only on KitKat or later.
     */
    @SuppressLint("NewApi")
    private fun getPathForDocument(context: Context, uri: Uri): String? {
        // A document URI never reaches the scheme checks below; an unmatched authority returns
        // null here.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val documentId = DocumentsContract.getDocumentId(uri)
            return when {
                isExternalStorageDocument(uri) -> {
                    // The document id is split on colons and the second piece is used as the _id
                    // argument, so image:42 queries _id 42.
                    val split = documentId.split(":")
                    queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "_id=?", arrayOf(split[1]))
                }

                isDownloadsDocument(uri) -> {
                    val uri = Uri.parse("content://downloads/public_downloads")
                    val newUri = ContentUris.withAppendedId(uri, documentId.toLongOrNull() ?: return null)
                    queryDataColumn(context, newUri, null, null)
                }

                else -> null
            }
        }

        return when {
            "content".equals(uri.scheme, true) -> {
                queryDataColumn(context, uri, null, null)
            }

            uri.scheme == "file" -> uri.path
            else -> null
        }
    }

    private fun getPathLegacy(context: Context, uri: Uri): String? {
        return queryDataColumn(context, uri, null, null)
    }

    private fun isDownloadsDocument(uri: Uri) = "com.android.providers.downloads.documents" == uri.authority
    private fun isExternalStorageDocument(uri: Uri) = "com.android.providers.media.documents" == uri.authority
}
