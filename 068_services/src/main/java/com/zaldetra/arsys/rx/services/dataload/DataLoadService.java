package com.zaldetra.arsys.rx.services.dataload;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * This is a service class. It is used as a service for data load.
 */
public interface DataLoadService extends Service {

    /**
     * This method is used to process the attachment.
     *
     * @param attachmentId name of the attachment object for which loading is required
     */
    void processAttachment(@NotNull @NotEmpty String attachmentId);

    /**
     * This method is used to stop attachment process.
     *
     * @param attachmentId name of the attachment object for which processing is to be stopped
     */
    void stopProcessingAttachment(@NotNull @NotEmpty String attachmentId);


    /**
     * This method is used to get data page of data load service.
     *
     * @param queryParameters according to which data page is to be retrieved
     * @return {@link com.zaldetra.arsys.rx.services.common.DataPage}
     */
    @SuppressWarnings("rawtypes")
    DataPage getDataLoadDescriptorDataPage(DataPageQueryParameters queryParameters);
}
