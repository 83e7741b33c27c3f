/*
 * Sorts a list of documents by name, last update time or owner, each ascending or descending. The
 * constructor turns the sort requests into comparators, kept in request order, and wraps them in
 * one MultiAttributeComparator. sortDocumentList then sorts a private copy of the input list with
 * it.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DocumentSortHelper {
    private final List<Document> documents;
    private final MultiAttributeComparator<Document> multiAttributeComparator;

    public DocumentSortHelper(List<Document> documents, List<MetadataSortInfo> sortByList) {
        // Copying into a new list means the caller's list is never reordered.
        this.documents = new ArrayList<Document>(documents);
        List<Comparator<Document>> comparators = new ArrayList<Comparator<Document>>();

        String sortByPropertyName;
        boolean sortAscending;

        // Comparators are collected in the same order as sortByList. A property name outside the
        // three cases adds nothing, so a list of only unknown names leaves no comparators at all,
        // unlike a null or empty list, which defaults to name ascending.
        if ((sortByList != null) && !sortByList.isEmpty()) {
            for (MetadataSortInfo sortBy : sortByList) {
                sortByPropertyName = sortBy.getPropertyName();
                // Any order other than ASCENDING, including null, is treated as descending.
                sortAscending = (sortBy.getMetadataSortOrder() == MetadataSortInfo.MetadataSortOrder.ASCENDING) ? true : false;

                switch (sortByPropertyName) {
                    case "name":
                        if (sortAscending) {
                            comparators.add(DOCUMENT_NAME_ASC_COMPARATOR);
                        } else {
                            comparators.add(DOCUMENT_NAME_DSC_COMPARATOR);
                        }
                        break;
                    case "lastUpdateTime":
                        if (sortAscending) {
                            comparators.add(DOCUMENT_LASTUPDATETIME_ASC_COMPARATOR);
                        } else {
                            comparators.add(DOCUMENT_LASTUPDATETIME_DSC_COMPARATOR);
                        }
                        break;
                    case "owner":
                        if (sortAscending) {
                            comparators.add(DOCUMENT_OWNER_ASC_COMPARATOR);
                        } else {
                            comparators.add(DOCUMENT_OWNER_DSC_COMPARATOR);
                        }
                        break;
                }
            }
        } else {
            comparators.add(DOCUMENT_NAME_ASC_COMPARATOR);
        }

        this.multiAttributeComparator = new MultiAttributeComparator<Document>(comparators);
    }

    public List<Document> sortDocumentList() {
        // Sorts the internal copy in place and returns that same list instance each time it is
        // called.
        Collections.sort(this.documents, this.multiAttributeComparator);
        return this.documents;
    }

    private static final Comparator<Document> DOCUMENT_NAME_ASC_COMPARATOR = new Comparator<Document> () {
        @Override
        public int compare(Document d1, Document d2) {
            // Natural String order; a null name throws NullPointerException.
            return d1.getName().compareTo(d2.getName());
        }
    };
    private static final Comparator<Document> DOCUMENT_NAME_DSC_COMPARATOR = new Comparator<Document> () {
        @Override
        public int compare(Document d1, Document d2) {
            int nameCompareResult = d1.getName().compareTo(d2.getName());
            // Reverses the sign and reduces it to -1, 0 or 1. For "b" against "a", compareTo is
            // positive, so the result is -1 and "b" comes first.
            return (nameCompareResult > 0) ? -1 : ((nameCompareResult == 0) ? 0 : 1);
        }
    };
    private static final Comparator<Document> DOCUMENT_LASTUPDATETIME_ASC_COMPARATOR = new Comparator<Document> () {
        @Override
        public int compare(Document d1, Document d2) {
            // A null last update time on d1 throws NullPointerException.
            return d1.getLastUpdateTime().compareTo(d2.getLastUpdateTime());
        }
    };
    private static final Comparator<Document> DOCUMENT_LASTUPDATETIME_DSC_COMPARATOR = new Comparator<Document> () {
        @Override
        public int compare(Document d1, Document d2) {
            int lastupdatetimeCompareResult = d1.getLastUpdateTime().compareTo(d2.getLastUpdateTime());
            // Same sign reversal as the name comparator: the later time sorts first.
            return (lastupdatetimeCompareResult > 0) ? -1 : ((lastupdatetimeCompareResult == 0) ? 0 : 1);
        }
    };
    private static final Comparator<Document> DOCUMENT_OWNER_ASC_COMPARATOR = new Comparator<Document> () {
        @Override
        public int compare(Document d1, Document d2) {
            // Owners may be null before updateDocumentMetadata fills them in; a null owner on d1
            // throws NullPointerException here.
            return d1.getOwner().compareTo(d2.getOwner());
        }
    };
    private static final Comparator<Document> DOCUMENT_OWNER_DSC_COMPARATOR = new Comparator<Document> () {
        @Override
        public int compare(Document d1, Document d2) {
            int ownerCompareResult = d1.getOwner().compareTo(d2.getOwner());
            // Reversed owner order, so for owners "a" and "b", "b" comes first.
            return (ownerCompareResult > 0) ? -1 : ((ownerCompareResult == 0) ? 0 : 1);
        }
    };

}
