package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.utils.VersionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.ebo.license.BMCLicenseDetail;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseReportService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ApplicationRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.util.CRC32;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.extension.FilterExtension;
import com.zaldetra.arsys.services.v1.extension.FilterExtensionContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * LicenseReportServiceImpl: service used for generating BMC
 * Remedy product usage reports based on ProdUse utility
 */
public class LicenseReportServiceImpl implements LicenseReportService, FilterExtension {

    private static final ARErrorLogger LOGGER;

    static {
        LOGGER = new ARErrorLogger(LicenseReportServiceImpl.class);
    }

    /* private fields */
    private final LicenseService licenseService;
    private final Configurator configurator;
    private ApplicationRepository applicationRepository;
    private ServerGroupService serverGroupService;
    private EntryService entryService;
    private SystemFormService systemFormService;
    /**
     * Licenses waiting to be written as data lines on the next update, keyed by
     * getCachedLicenseName so that a re-queued license replaces its earlier entry; insertion order
     * sets the order of the written lines, and writePendingReportItems empties the map as it
     * writes.
     */
    private final Map<String, LicenseInfo> pendingLicenseReportItems;
    /**
     * Absolute path of the report in the server data directory; the form attachment is restored to
     * this path and uploaded from it.
     */
    private final String licenseReportFileName;
    private final File licenseReport;
    /**
     * The English locale keeps day and month names parseable by getDateFromString whatever the
     * default locale is; every data and summary timestamp uses this pattern.
     */
    private final SimpleDateFormat licenseReportTimeFormatter;
    /**
     * Per-feature peak usage in summary order. It is loaded from the file by the first update that
     * finds it empty, then kept in memory and updated by every usage line written.
     */
    private final Map<String, LicenseReportSummary> licenseReportSummaryMap;
    /**
     * Static, so it is shared by every instance and by ProdUseReport. Only parseCommandLine
     * assigns it, and updateReportSummaryInfoMap ignores every line while it is null or when the
     * line is not later than it.
     */
    private static Date startDate;

    /**
     * Constructor of {@link LicenseReportService} implementation
     * 
     * @param licenseService
     *            license client
     * @param configurator
     *            the current configuration
     */
    public LicenseReportServiceImpl(final LicenseService licenseService, final Configurator configurator)
            throws ARException {
        // Only computes the report path and creates empty maps; the file is neither opened nor
        // created until updateLicenseReportFile or preCheckHostId runs.
        super();
        this.licenseService = licenseService;
        this.configurator = configurator;
        this.pendingLicenseReportItems = new LinkedHashMap<>();
        licenseReportFileName = getLicenseReportFileName();
        licenseReport = new File(licenseReportFileName);

        licenseReportTimeFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

        licenseReportSummaryMap = new LinkedHashMap<String, LicenseReportSummary>();
    }

    /**
     * The four setter-injected collaborators are used by updateLicenseReportFile and the line
     * writers, so they must be set before the first update.
     */
    public void setApplicationRepository(final ApplicationRepository applicationRepository) {
        this.applicationRepository = applicationRepository;
    }

    public void setServerGroupService(final ServerGroupService serverGroupService) {
        this.serverGroupService = serverGroupService;
    }

    public void setEntryService(final EntryService entryService) {
        this.entryService = entryService;
    }

    public void setSystemFormService(final SystemFormService systemFormService) {
        this.systemFormService = systemFormService;
    }

    /**
     * Rebuilds the pending list from every license the license service returns, and a null list
     * leaves it empty. Runs at startup and when a new or blank report file is started, so each
     * known license gets one data line.
     */
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private void createLicenseReportPendingItemsList() {
        // Cleared first so that licenses the service no longer returns are not written.
        pendingLicenseReportItems.clear();
        final List<LicenseInfo> cachedLicenses = licenseService.getListLicense(null, null);
        if (cachedLicenses != null) {
            for (final LicenseInfo info : cachedLicenses) {
                pendingLicenseReportItems.put(getCachedLicenseName(info), info);
            }
        }
    }

    /**
     * Queues a license for the next report update; a later call for the same key and feature
     * overwrites the earlier one, so only the latest info is written.
     */
    @Override
    public void addLicenseReportPendingItem(final LicenseInfo license) {
        pendingLicenseReportItems.put(getCachedLicenseName(license), license);
    }

    /**
     * Builds the pending-map key as key|feature, or just the feature when the license has no key;
     * for example, key K1 and feature AR Server give K1|AR Server.
     */
    private String getCachedLicenseName(final LicenseInfo license) {
        StringBuilder cachedLicenseName = new StringBuilder();
        if (null != license.getLicenseKey()) {
            cachedLicenseName.append(new StringBuilder(String.valueOf(license.getLicenseKey())).append("|").toString());
        }
        cachedLicenseName.append(license.getLicenseFeatureName());
        return cachedLicenseName.toString();
    }

    /**
     * Turns the plain user floating feature, or a null feature, into its server-group form; for
     * example, group grpA gives AR User Floating SvrGrp(grpA). A failed or null group lookup
     * leaves the parentheses empty, and any other feature comes back unchanged.
     */
    private String formatSvrGroupUserFloatingLicenseName(final String licenseFeature) {
        String svrGroupName = null;
        String formatedLicenseName = "";
        if (licenseFeature == null || licenseFeature.equals("AR User Floating")) {
            try {
                final ServerGroupConfiguration sgConf = configurator.getConfiguration(ServerGroupConfiguration.class);
                svrGroupName = sgConf.getServerGroupName();
            } catch (final ARException ex) {
                // do nothing
            }
            formatedLicenseName = String.format("%s SvrGrp(%s)", "AR User Floating",
                    svrGroupName != null ? svrGroupName : "");
            return formatedLicenseName;
        }
        return licenseFeature;
    }

    /**
     * Appends this scan's data lines starting at the summary offset, overwriting the old summary,
     * which updateLicenseSummarySection then rewrites after them. dataCRC must already hold the
     * CRC of the existing data lines from checkFileIntegrity, so the stored data CRC covers old
     * and new lines together. The host id and key in the header are refreshed first, and every
     * line of one scan shares the same timestamp.
     */
    private void updateLicenseReportSection(final RandomAccessFile fd, final LicenseReportHeader headerInfo,
            final CRC32 dataCRC) throws ARException {
        final String currentHostId = getServerHostId();
        final String currentServerLicenseKey = getServerLicenseKey();

        // A demo-licensed header keeps its host id until the server key changes, and an unlicensed
        // header is always replaced with the current host id and key; any other host id stays as
        // first recorded.
        if (headerInfo.getHostId().contains("(demo license)")) {
            if (!currentServerLicenseKey.equals(headerInfo.getHostKey().trim())) {
                headerInfo.setHostId(currentHostId);
                headerInfo.setHostKey(currentServerLicenseKey);
            }
        } else if (headerInfo.getHostId().contains("(unlicensed)")) {
            headerInfo.setHostId(currentHostId);
            headerInfo.setHostKey(currentServerLicenseKey);
        }

        // One timestamp for the whole scan, also stored as the header's last scan date.
        final String timestamp = licenseReportTimeFormatter.format(new Date());
        headerInfo.setLastScanDate(timestamp);

        try {
            // Writing starts where the summary marker was, so the data section grows in place and
            // the summary moves after it.
            fd.seek(headerInfo.getSummaryOffset());

            // Write pending license report items
            writePendingReportItems(fd, dataCRC, timestamp);
            // Write count for user floating licenses
            writeUserFloatingLicenseItems(fd, dataCRC, timestamp);
            // Write count for user fixed licenses
            writeUserFixedLicenseItems(fd, dataCRC, timestamp);
            // Write count for Remedy applications
            writeApplicationLicenseItems(fd, dataCRC, timestamp);

            // Bundled user licenses are written last, after the application lines.
            writeBundledLicensesItems(fd, dataCRC, timestamp);

            // Only the encrypted value goes into the header; the raw CRC is never written to the
            // file.
            headerInfo.setEncryptedDataCRC(encryptCrcValue(dataCRC.getValue(), headerInfo.getByteOrder()));
        } catch (final IOException ex) {
            throw new ARException(2, 9821);
        }
    }

    /**
     * Writes one line for each cached license that isBundledUserLicense accepts, using the
     * descriptor taken from its name. Fixed licenses use the bundled fixed count. Floating ones
     * use the group-wide count when this server is a group member, and the local bundled floating
     * count otherwise. The limit comes from the previous summary and is 0 when the feature is not
     * there yet.
     */
    protected void writeBundledLicensesItems(final RandomAccessFile fd, final CRC32 dataCRC, final String timestamp)
            throws ARException {
        int inUse;
        final List<LicenseInfo> cachedLicenses = licenseService.getListLicense(null,
                null);
        for (final LicenseInfo licenseInfo : cachedLicenses) {
            String licenseName = licenseInfo.getLicenseFeatureName();
            if (BMCLicenseDetail.isBundledUserLicense(licenseName)) {
                final String appDescriptor = LicenseUtil.getAppDescriptorFromAppLiceseStr(licenseName);
                if (LicenseUtil.isUserFixedLicense(licenseName)) {
                    inUse = licenseService.getLicenseUseCount(UserLicense.LicenseTag.BUNDLED,
                            UserLicense.LicenseType.FIXED, appDescriptor);
                    writeLicenseUsageLine(fd, dataCRC, licenseName, inUse, getSummaryLimit(licenseName), timestamp, "");
                } else {
                    if (serverGroupService.isServerGroupMember()) {
                        inUse = licenseService.getServerGroupFloatingLicenseUseCount(appDescriptor);
                    } else {
                        inUse = licenseService.getLicenseUseCount(UserLicense.LicenseTag.BUNDLED,
                                UserLicense.LicenseType.FLOATING, appDescriptor);
                    }
                    writeLicenseUsageLine(fd, dataCRC, licenseName, inUse, getSummaryLimit(licenseName), timestamp, "");
                }
            }
        }
    }

    /**
     * Writes the summary marker at the current file position and records that position as the
     * summary offset, then writes one line per map entry. Each line's CRC includes its newline,
     * matching the summary mode of calculateEncryptedCRC. With newCRC true, the computed CRC is
     * also stored as the expected value, so a freshly created file passes its first integrity
     * check.
     */
    private void updateLicenseSummarySection(final RandomAccessFile fd, final LicenseReportHeader headerInfo,
            final boolean newCRC) throws ARException {
        try {
            // A fresh CRC for each rewrite, because the summary section is always written out
            // whole.
            CRC32 crc = new CRC32();
            // The offset is taken before the marker is written, so getReportSummaryInfoMap and
            // integrity check 4 expect the marker as the first line at that offset.
            headerInfo.setSummaryOffset(fd.getFilePointer());
            fd.writeBytes(String.format("%s\n", "AR System License Report Summary:"));

            Iterator<String> it = licenseReportSummaryMap.keySet().iterator();
            while (it.hasNext()) {
                LicenseReportSummary info = licenseReportSummaryMap.get(it.next());
                int limit = info.getLimit();
                // For example, feature AR User Fixed with count 3, limit 10 and an empty qualifier
                // gives "AR User Fixed",3,10,<date>, ending with a trailing comma.
                final String line = String.format("\"%s\",%d,%d,%s,%s\n", info.getFeatureName(), info.getCount(),
                        limit, info.getDate(), info.getQualifier());
                fd.writeBytes(line);
                crc.update(line.getBytes(Charset.forName("UTF-8")));
            }
            headerInfo.setEncryptedSummaryCRC(encryptCrcValue(crc.getValue(), headerInfo.getByteOrder()), newCRC);
            crc = null;
        } catch (final IOException ex) {
            throw new ARException(2, 9821);
        }
    }

    /**
     * Returns the limit last recorded in the summary under this exact key, or 0 when there is
     * none. AR Server entries are keyed with their qualifier, so a bare AR Server lookup only
     * finds an entry recorded with a null qualifier.
     */
    protected int getSummaryLimit(final String licenseFeature) {
        int licenseLimit = 0;
        if (this.licenseReportSummaryMap != null && this.licenseReportSummaryMap.containsKey(licenseFeature)) {
            final LicenseReportSummary feature = this.licenseReportSummaryMap.get(licenseFeature);
            licenseLimit = feature.getLimit();
        }
        return licenseLimit;
    }

    /**
     * Writes a line for each pending license and removes it through the iterator, leaving the
     * pending map empty. The limit is the licensed amount, reduced for fixed user licenses by
     * getNumberOfLicenseAvailable. The count is 0 for user-license features and equals the limit
     * for all others. The qualifier column is the license key, followed by a space and the license
     * qualifier when one exists.
     */
    private void writePendingReportItems(final RandomAccessFile fd, final CRC32 dataCRC, final String timestamp)
            throws ARException {
        final Collection<LicenseInfo> items = pendingLicenseReportItems.values();
        if (items != null) {
            final Iterator<LicenseInfo> it = items.iterator();
            while (it.hasNext()) {
                final LicenseInfo license = it.next();
                String licenseFeature = license.getLicenseFeatureName();
                final int numAvailable = getNumberOfLicenseAvailable(licenseFeature,
                        licenseService.getLicensedAmount(licenseFeature));
                // Example: a feature that is not a user license and is licensed for 5 is written
                // with count 5 and limit 5.
                final int inUse = (LicenseUtil.getUserLicenseFeature(licenseFeature) != null) ? 0 : numAvailable;
                final StringBuilder qual = new StringBuilder(
                        (null != license.getLicenseKey()) ? license.getLicenseKey() : "");
                if (license.getQualifier() != null) {
                    qual.append(new StringBuilder(" ").append(license.getQualifier()).toString());
                }
                // In a server group, the plain user floating feature is renamed with the group
                // suffix, so its line uses the same name as writeUserFloatingLicenseItems.
                if (serverGroupService.isServerGroupMember()) {
                    licenseFeature = formatSvrGroupUserFloatingLicenseName(licenseFeature);
                }
                writeLicenseUsageLine(fd, dataCRC, licenseFeature, inUse, numAvailable, timestamp, qual.toString());
                it.remove();
            }
        }
    }

    /**
     * Writes the write-tag floating user count, taken group-wide in a server group and locally
     * otherwise. Its limit is looked up under the same, possibly group-suffixed, name it is
     * written with.
     */
    private void writeUserFloatingLicenseItems(final RandomAccessFile fd, final CRC32 dataCRC, final String timestamp)
            throws ARException {
        int inUse = 0;
        String licenseFeature = "AR User Floating";
        if (serverGroupService.isServerGroupMember()) {
            inUse = licenseService.getServerGroupFloatingLicenseUseCount(licenseFeature);
        } else {
            inUse = licenseService.getLicenseUseCount(UserLicense.LicenseTag.WRITE, UserLicense.LicenseType.FLOATING,
                    null);
        }
        // Format svr group user floating
        if (serverGroupService.isServerGroupMember()) {
            licenseFeature = formatSvrGroupUserFloatingLicenseName(licenseFeature);
        }

        final int numAvailable = getSummaryLimit(licenseFeature);
        writeLicenseUsageLine(fd, dataCRC, licenseFeature, inUse, numAvailable, timestamp, "");
    }

    /**
     * Writes the write-tag fixed user count; the limit comes only from the previous summary entry
     * for AR User Fixed, and is 0 when there is none.
     */
    private void writeUserFixedLicenseItems(final RandomAccessFile fd, final CRC32 dataCRC, final String timestamp)
            throws ARException {
        final String licenseFeature = "AR User Fixed";
        final int consumed = licenseService.getLicenseUseCount(UserLicense.LicenseTag.WRITE,
                UserLicense.LicenseType.FIXED, null);
        final int numAvailable = getSummaryLimit(licenseFeature);
        writeLicenseUsageLine(fd, dataCRC, licenseFeature, consumed, numAvailable, timestamp, "");
    }

    /**
     * For each application whose license descriptor isAppLicense accepts, writes two lines:
     * descriptor plus User Floating, and descriptor plus User Fixed. The floating count is
     * group-wide for the descriptor when this server is in a group. The fixed count is always the
     * local app-tag count, and limits come from the previous summary under the same names.
     */
    private void writeApplicationLicenseItems(final RandomAccessFile fd, final CRC32 dataCRC, final String timestamp)
            throws ARException {
        final Collection<ApplicationContainer> applications = applicationRepository.getApplications();
        int inUse = 0;
        for (final Iterator<ApplicationContainer> it = applications.iterator(); it.hasNext();) {
            final ApplicationContainer application = it.next();
            final String appDescriptor = application.getLicenseDescriptor();
            if (LicenseUtil.isAppLicense(appDescriptor)) {
                // Example: descriptor Foo gives the feature name Foo User Floating, and further
                // down Foo User Fixed.
                String appLicenseFeature = new StringBuilder(String.valueOf(appDescriptor)).append(" ")
                        .append("User Floating").toString();
                if (serverGroupService.isServerGroupMember()) {
                    inUse = licenseService.getServerGroupFloatingLicenseUseCount(appDescriptor);
                } else {
                    inUse = licenseService.getLicenseUseCount(UserLicense.LicenseTag.APP,
                            UserLicense.LicenseType.FLOATING, appDescriptor);
                }

                writeLicenseUsageLine(fd, dataCRC, appLicenseFeature, inUse, getSummaryLimit(appLicenseFeature),
                        timestamp, "");

                appLicenseFeature = new StringBuilder(String.valueOf(appDescriptor)).append(" ")
                        .append("User Fixed").toString();
                inUse = licenseService.getLicenseUseCount(UserLicense.LicenseTag.APP, UserLicense.LicenseType.FIXED,
                        appDescriptor);
                writeLicenseUsageLine(fd, dataCRC, appLicenseFeature, inUse, getSummaryLimit(appLicenseFeature),
                        timestamp, "");
            }
        }

    }

    /**
     * Writes one data line timestamp,feature,count,limit,qualifier and feeds it into the running
     * data CRC without its newline, which is how calculateEncryptedCRC hashes data lines on the
     * next check. Each line also updates the in-memory summary through updateReportSummaryInfoMap,
     * and an I/O failure becomes error 9822.
     */
    protected void writeLicenseUsageLine(final RandomAccessFile fd, final CRC32 dataCRC,
            final String licenseFeature, final int count, final int limit, final String timestamp, final String qual)
            throws ARException {
        try {
            final String line = String.format("%s,%s,%d,%d,%s", timestamp, licenseFeature, count, limit, qual);
            dataCRC.update(line.getBytes(Charset.forName("UTF-8")));
            fd.writeBytes(new StringBuilder(String.valueOf(line)).append("\n").toString());

            // Store the report summary data in memory
            updateReportSummaryInfoMap(licenseReportSummaryMap, licenseFeature, count, limit, timestamp, qual);
        } catch (final IOException ex) {
            throw new ARException(2, 9822);
        }
    }

    /**
     * Only AR Server entries are split by qualifier, so several server licenses keep separate
     * summary rows. Qualifier K1 gives AR Server K1, null gives AR Server, and an empty string
     * gives AR Server with a trailing space. Every other feature is keyed by its name alone.
     */
    private static String createSummaryInfoMapKey(final String licenseFeature, final String qual) {
        String mapKey = licenseFeature;

        // Use the qualifier for AR Server licenses
        if ("AR Server".equals(licenseFeature)) {
            mapKey = new StringBuilder(String.valueOf(licenseFeature))
                    .append(qual != null ? new StringBuilder(" ").append(qual).toString() : "").toString();
        }

        return mapKey;
    }

    /**
     * Keeps the peak count per key. A new key is stored as given. For an existing key, a higher
     * count replaces the count and date, while limit and qualifier always take the newest values.
     * Example: a stored count 5 and a new line with count 3 and limit 8 leave count 5 and its
     * date, but set limit 8. An unparsable timestamp is logged and the line skipped.
     */
    private static void updateReportSummaryInfoMap(final Map<String, LicenseReportSummary> map,
            final String licenseFeature, final int count, final int limit, final String timestamp, final String qual) {
        try {
            final Date timestampDate = getDateFromString(timestamp, "EEE MMM dd HH:mm:ss yyyy");

            // Lines are applied only while the static startDate is set and the line's timestamp is
            // strictly after it.
            if ((timestampDate != null) && (startDate != null) && timestampDate.after(startDate)) {
                final String mapKey = createSummaryInfoMapKey(licenseFeature, qual);

                if (!map.containsKey(mapKey)) {
                    map.put(mapKey, new LicenseReportSummary(licenseFeature, count, limit, timestamp, qual));
                } else {
                    final LicenseReportSummary license = map.get(mapKey);
                    if (license.getCount() < count) {
                        license.setCount(count);
                        license.setDate(timestamp);
                    }
                    license.setLimit(limit);
                    license.setQualifier(qual);
                }
            }
        } catch (final ParseException ex) {
            LOGGER.warn(
                    new StringBuilder("Produse: incorrect format for summary timestamp, "
                            + "the line will be ignored : ").append(timestamp).toString());
        }
    }

    /**
     * Parses with an English-locale formatter after removing double quotes. Null, or a string of
     * two characters or fewer, gives null rather than an exception; other unparsable text throws
     * ParseException.
     */
    private static Date getDateFromString(final String input, final String format) throws ParseException {
        Date date = null;
        if ((input != null) && (input.length() > 2)) {
            final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            date = sdf.parse(input.replace("\"", ""));
        }
        return date;
    }

    /**
     * A null date gives null; otherwise the date is formatted with the given pattern in the
     * English locale.
     */
    private static String getStringFromDate(final Date date, final String format) {
        String result = null;
        if (date != null) {
            final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            result = sdf.format(date);
        }
        return result;
    }

    /**
     * Restores the report file from the system form attachment for this server, overwriting any
     * local copy; nothing is written when no entry or attachment is found.
     */
    public void getLicenseReportFileFromDB() throws ARException {
        // get file from System field
        final ImmutableConfiguration config = configurator.getConfiguration(ImmutableConfiguration.class);
        final String serverNameWithDomain = config.getServerNameWithDomain();
        final String licenseReportFormName = systemFormService.getFormName(SystemFormType.LICENSE_REPORT);

        LicenseReportFormEntryHelper entryHelper = new LicenseReportFormEntryHelper(serverNameWithDomain,
                licenseReportFormName);
        entryHelper.getFileFromLicenseReportForm();
    }

    /**
     * Moves the report file between disk and the license report system form. The entry for this
     * server is the one whose server-name field equals the connect name with domain and whose port
     * field equals the configured TCP port.
     */
    private class LicenseReportFormEntryHelper {

        String serverNameWithDomain;
        String licenseReportFormName;
        CallContext context;

        public LicenseReportFormEntryHelper(final String serverNameWithDomain, final String licenseReportFormName) {
            this.serverNameWithDomain = serverNameWithDomain;
            this.licenseReportFormName = licenseReportFormName;
            // Every form read and write in this helper runs under this internal server admin
            // context.
            this.context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        }

        /**
         * Returns true only when an entry and its audit-file attachment both exist; the attachment
         * bytes are decompressed and written over licenseReportFileName. A write failure is
         * rethrown as error 8790 with the I/O message.
         */
        public boolean getFileFromLicenseReportForm() throws ARException {
            // get file from System field
            final Entry entry = getLicenseReportFormEntry();
            if (entry != null) {
                final AttachmentValue value = entryService.getAttachment(context, entry.getLocator(),
                        ReservedFieldId.LIC_AUDIT_FILE.id());
                if (value != null) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(licenseReportFileName);
                        final byte[] compressedBytes = value.getContent();
                        // updateFileInLicenseReportForm stores the attachment compressed, so it
                        // must be decompressed before it goes to disk.
                        fos.write(CompressionUtils.decompressBytes(compressedBytes));
                    } catch (final IOException ex) {
                        throw new ARException(2, 8790,
                                new StringBuilder("Error saving attachment : ").append(ex.getMessage()).toString());
                    } finally {
                        // A close failure is ignored, and the method still reports the file as
                        // restored.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (final IOException e) {
                            }
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * Requests only the entry id field, which is enough to obtain the entry's locator; callers
         * treat a null result as no entry for this server.
         */
        private Entry getLicenseReportFormEntry() throws ARException {
            final List<Integer> fieldIds = Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id());
            final Entry entry = entryService.getEntry(new WorkflowExecutorContext(context), licenseReportFormName,
                    getLicenseReportFormQual(), fieldIds, null, false, null);
            return entry;
        }

        /**
         * Reads the whole report file and compresses it into an attachment that records both
         * sizes. It then updates the audit-file field of the existing entry, or creates a new
         * entry with server name, port, attachment and submitter. Called only after a complete
         * write, from the finally block of updateLicenseReportFile.
         */
        private void updateFileInLicenseReportForm() throws ARException {
            AttachmentValue attachmentVal;
            try {
                final byte[] bytes = FileUtil.readBytesFromFile(licenseReportFileName);
                final byte[] compressedBytes = com.zaldetra.arsys.domain.utils.CompressionUtils.compressBytes(bytes);
                attachmentVal = new AttachmentValueImpl(licenseReportFileName, compressedBytes);
                attachmentVal.setCompressedSize(compressedBytes.length);
                attachmentVal.setOriginalSize(bytes.length);
            } catch (IOException ex) {
                throw new ARException(2, 8790,
                        new StringBuilder("I/O Error creating attachment : ").append(ex.getMessage()).toString());
            }

            final Entry licenseReportFormEntry = getLicenseReportFormEntry();

            if (licenseReportFormEntry != null) {
                licenseReportFormEntry.put(ReservedFieldId.LIC_AUDIT_FILE.id(), new ValueImpl(attachmentVal));
                entryService.setEntry(new WorkflowExecutorContext(context), licenseReportFormEntry, null, 0);
            } else {
                final Entry licenseReportFormEntryNew = new EntryImpl(new EntryLocatorImpl(licenseReportFormName, ""));

                final CommonConfiguration config = configurator.getConfiguration(CommonConfiguration.class);
                final ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);

                licenseReportFormEntryNew.put(ReservedFieldId.LIC_SERVER_NAME.id(),
                        new ValueImpl(immutableConfig.getServerConnectNameWithDomain()));

                licenseReportFormEntryNew.put(ReservedFieldId.LIC_SERVER_PORT.id(),
                        new ValueImpl(config.getTcpPort()));

                licenseReportFormEntryNew.put(ReservedFieldId.LIC_AUDIT_FILE.id(), new ValueImpl(attachmentVal));

                licenseReportFormEntryNew.put(ReservedFieldId.CORE_SUBMITTER.id(),
                        new ValueImpl(InternalUsers.ARSERVER.getName()));

                licenseReportFormEntryNew.put(ReservedFieldId.CORE_SUBMITTER.id(),
                        new ValueImpl(new StringBuilder("License Report for: ")
                                .append(immutableConfig.getServerConnectNameWithDomain()).toString()));

                entryService.createEntry(new WorkflowExecutorContext(context), licenseReportFormEntryNew);
            }
        }

        /**
         * Builds the query server name equals connect name with domain AND port equals TCP port.
         * New entries are written with these same two values, so an entry created here is found
         * again by this query.
         */
        private Qualification getLicenseReportFormQual() throws ARException {

            final CommonConfiguration config = configurator.getConfiguration(CommonConfiguration.class);
            final ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);

            final RelationalQualification serverNameQual = new RelationalQualificationImpl();
            final FieldOperand serverNameOperand = new FieldOperand(ReservedFieldId.LIC_SERVER_NAME.id());
            serverNameQual.setLeftOperand(serverNameOperand);
            serverNameQual.setOperator(RelationalQualification.OPERATOR.Equal);
            serverNameQual.setRightOperand(new ValueOperand(new ValueImpl(immutableConfig
                    .getServerConnectNameWithDomain())));

            final RelationalQualification serverPortQual = new RelationalQualificationImpl();
            final FieldOperand serverPortOperand = new FieldOperand(ReservedFieldId.LIC_SERVER_PORT.id());
            serverPortQual.setLeftOperand(serverPortOperand);
            serverPortQual.setOperator(RelationalQualification.OPERATOR.Equal);
            serverPortQual.setRightOperand(new ValueOperand(new ValueImpl(config.getTcpPort())));

            return new BinaryLogicalQualificationImpl(serverNameQual, BinaryLogicalQualification.OPERATOR.And,
                    serverPortQual);
        }
    }

    /**
     * Runs one full report update in a fixed order. It obtains or creates the file, builds a
     * header (new file) or reads it (existing), loads the summary once, verifies integrity while
     * seeding the data CRC, appends data lines, rewrites the summary, and finally rewrites the
     * header with the new offsets and CRCs. On an ARException the file is renamed aside, and a
     * scheduled run retries once with scheduledUpdate false. The file is left read-only, and the
     * form copy is refreshed only after a complete write.
     */
    @Override
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void updateLicenseReportFile(final boolean scheduledUpdate) {
        final String licenseReportFormName = systemFormService.getFormName(SystemFormType.LICENSE_REPORT);

        boolean fileWrittenSuccessfully = false;
        RandomAccessFile fd = null;
        LicenseReportHeader headerInfo = null;
        LicenseReportFormEntryHelper entryHelper = null;

        boolean isNewOrBlankFile = false;

        try {
            // get file from System field
            final ImmutableConfiguration config = configurator.getConfiguration(ImmutableConfiguration.class);
            final String serverNameWithDomain = config.getServerNameWithDomain();

            entryHelper = new LicenseReportFormEntryHelper(serverNameWithDomain, licenseReportFormName);

            // A missing local file is first restored from the form; an empty file is created only
            // when that also fails.
            if (!licenseReport.exists() && !entryHelper.getFileFromLicenseReportForm()) {
                createFile(licenseReport);
                isNewOrBlankFile = true;
            } else if (licenseReport.length() == 0) {
                isNewOrBlankFile = true;
            }

            // For a new file: queue every cached license, write a fresh header, then an empty
            // summary whose CRC is also stored as the expected value. The header's expected data
            // CRC starts at 0, and encryptCrcValue maps a CRC of 0 to 0.
            if (isNewOrBlankFile) {
                createLicenseReportPendingItemsList();
                headerInfo = new LicenseReportHeader(serverNameWithDomain, getServerHostId(), getServerLicenseKey());
                fd = getFileReader();
                headerInfo.writeToFile(fd);
                updateLicenseSummarySection(fd, headerInfo, true);
            } else {
                // make the file writable
                licenseReport.setWritable(true, true);
            }

            // The file is left read-only between runs, which is why write access is restored above
            // before these checks.
            if (!licenseReport.canWrite()) {
                throw new ARException(2, 9822);
            }
            if (!licenseReport.canRead()) {
                throw new ARException(2, 9821);
            }

            if (fd == null) {
                fd = getFileReader();
            }

            // For an existing file, the header, including offsets and expected CRCs, is parsed
            // from its first ten lines.
            if (headerInfo == null) {
                headerInfo = readReportHeader(fd);
            }

            // The summary is read from disk only once per service instance; later runs reuse the
            // in-memory map, which already holds every line written since.
            if (licenseReportSummaryMap.isEmpty()) {
                licenseReportSummaryMap.putAll(getReportSummaryInfoMap(fd, headerInfo));
            }

            CRC32 dataCRC = new CRC32();

            // Besides validating, this leaves dataCRC holding the CRC of every existing data line,
            // and the new lines continue that CRC.
            checkFileIntegrity(fd, headerInfo, dataCRC, serverNameWithDomain);

            updateLicenseReportSection(fd, headerInfo, dataCRC);
            // newCRC false puts the computed summary CRC into the header to be written, without
            // changing the expected value read earlier.
            updateLicenseSummarySection(fd, headerInfo, false);

            dataCRC = null;
            // The header is rewritten last because it carries the final summary offset and both
            // CRCs; if its length changed, writeToFile shifts the body to match.
            headerInfo.writeToFile(fd);
            fileWrittenSuccessfully = true;
        } catch (final ARException ex) {

            // The first status of the exception decides the log level (error for message type 2 or
            // higher, warning otherwise) and the logged message.
            if (((StatusInfo) ex.getLastStatus().first()).getMessageType() >= 2) {
                LOGGER.error(ThreadLocalStorage.getCallContext(),
                        ((StatusInfo) ex.getLastStatus().first()).getMessageNum(),
                        ((StatusInfo) ex.getLastStatus().first()).getAppendedText(), ex);
            } else {
                LOGGER.warn(ThreadLocalStorage.getCallContext(),
                        ((StatusInfo) ex.getLastStatus().first()).getMessageNum(),
                        ((StatusInfo) ex.getLastStatus().first()).getAppendedText());
            }

            fd = closeFileReader(fd);

            try {
                // The failed file is kept under the report name plus a suffix of seconds since the
                // epoch, so that the retry starts without it.
                final File backupReport = new File(new StringBuilder(String.valueOf(licenseReportFileName)).append(".")
                        .append(System.currentTimeMillis() / 1000).toString());
                final boolean success = licenseReport.renameTo(backupReport);

                if (success) {
                    // The retry passes false, so there is at most one retry; with the local file
                    // gone, the retry starts from the form copy or a new file.
                    if (scheduledUpdate) {
                        updateLicenseReportFile(false);
                    }
                }
            } catch (final SecurityException ex2) {
                LOGGER.error(ThreadLocalStorage.getCallContext(), 9822, ex2);
            }
        } finally {
            fd = closeFileReader(fd);
            // Write access is removed for everyone, including the owner, whether or not the update
            // succeeded.
            licenseReport.setWritable(false, false);

            // Only a completely written file is copied to the form, so a failed run never replaces
            // the form copy.
            if (fileWrittenSuccessfully && entryHelper != null) {
                try {
                    entryHelper.updateFileInLicenseReportForm();
                } catch (final ARException ex) {
                    LOGGER.error(ThreadLocalStorage.getCallContext(), 9822,
                            new StringBuilder("Error writing file to System Form ").append(ex.getMessage()).toString(),
                            ex);
                }
            }
        }
    }

    /**
     * Opens the report for reading and writing; a missing or unopenable file becomes error 9820.
     */
    private RandomAccessFile getFileReader() throws ARException {
        RandomAccessFile fd = null;
        try {
            fd = new RandomAccessFile(licenseReport, "rw");
        } catch (final FileNotFoundException e) {
            throw new ARException(2, 9820);
        }
        return fd;
    }

    /**
     * Closes quietly and returns null in every case, so callers can write fd =
     * closeFileReader(fd). A close failure is logged as 9822, and a null argument does nothing.
     */
    private static RandomAccessFile closeFileReader(RandomAccessFile fd) {
        try {
            if (fd != null) {
                fd.close();
                fd = null;
            }
        } catch (final IOException ex) {
            fd = null;
            LOGGER.error(ThreadLocalStorage.getCallContext(), 9822, ex);
        }
        return fd;
    }

    /**
     * Creates any missing parent directories and the file, then grants the owner read and write
     * access. An existing file is left as it is (createNewFile simply returns false), and I/O or
     * security failures become 9820.
     */
    private static void createFile(final File file) throws ARException {
        try {
            final File parentDir = new File(file.getParent());
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            file.createNewFile();
            file.setWritable(true, true);
            file.setReadable(true, true);
        } catch (final IOException e) {
            throw new ARException(2, 9820);
        } catch (final SecurityException ex) {
            throw new ARException(2, 9820);
        }
    }

    /**
     * Falls back to N/A (unlicensed) when there is no validated host id; the (unlicensed) marker
     * is what updateLicenseReportSection and preCheckExistingHostId test for.
     */
    private String getServerHostId() throws ARException {
        String hostId = licenseService.getValidatedHostId();
        if (hostId == null) {
            hostId = "N/A (unlicensed)";
        }
        return hostId;
    }

    /**
     * Gives an empty string when there is no server license, which LicenseReportHeader.setHostKey
     * then stores as (unlicensed).
     */
    private String getServerLicenseKey() {
        final LicenseInfo serverLicense = licenseService.getServerLicense();
        return (serverLicense == null) ? "" : serverLicense.getLicenseKey();
    }

    /**
     * Gives <server data directory>/LicenseReport.txt. It is also the utility's default input, and
     * the only path getReportFileFromDB restores.
     */
    private static String getLicenseReportFileName() {
        return new StringBuilder(String.valueOf(ConfigurationFileFinder.getDefaultServerDataDirectory()
                .getAbsolutePath())).append(File.separator).append("LicenseReport")
                .append(".txt").toString();
    }

    /**
     * Gives <server data directory>/ReportResult.csv, the utility's default CSV output.
     */
    private static String getReportResultFileName() {
        return new StringBuilder(String.valueOf(ConfigurationFileFinder.getDefaultServerDataDirectory()
                .getAbsolutePath())).append(File.separator)
                .append("ReportResult.csv").toString();
    }

    /**
     * Reads the ten header lines in write order: file id, host name, host id, host key, first and
     * last scan dates, then data offset, data CRC, summary offset and summary CRC in hex. The
     * offsets go straight into dataOffset and summaryOffset, while the CRCs become the expected
     * values that checkFileIntegrity compares against. A malformed hex field raises 9823 from its
     * setter.
     */
    private static LicenseReportHeader readReportHeader(final RandomAccessFile fd) throws ARException {
        final LicenseReportHeader header = new LicenseReportHeader();
        String hostId = "";
        try {
            fd.seek(0L);
            header.setFileIdandVersion(fd.readLine());
            header.setHostName(fd.readLine());
            hostId = fd.readLine();
            header.setHostId(hostId);
            header.setHostKey(fd.readLine());
            header.setFirstScanDate(fd.readLine());
            header.setLastScanDate(fd.readLine());
            header.setReportedDataOffset(fd.readLine());
            header.setReportedEncryptedDataCRC(fd.readLine());
            header.setReportedSummaryOffset(fd.readLine());
            header.setReportedEncryptedSummaryCRC(fd.readLine());
        } catch (final IOException ex) {
            throw new ARException(2, 9823,
                    new StringBuilder(" 1. readReportHeader ").append(hostId).append(" ").append(ex.getMessage())
                            .toString());
        }
        return header;
    }

    /**
     * Reads the summary section at the header's summary offset. The first line must be the marker,
     * and every following line up to end of file needs at least four comma-separated fields with
     * integer count and limit, or 9823 is thrown. Quotes are stripped from the feature name, and
     * the optional fifth field is the qualifier. String.split drops trailing empty strings, so a
     * line ending in an empty qualifier yields four fields and an empty qualifier.
     */
    private static Map<String, LicenseReportSummary> getReportSummaryInfoMap(final RandomAccessFile fd,
            final LicenseReportHeader headerInfo) throws ARException {
        final Map<String, LicenseReportSummary> map = new LinkedHashMap<String, LicenseReportSummary>();
        try {
            fd.seek(headerInfo.getSummaryOffset());

            String summaryString = fd.readLine();

            if ((summaryString == null) || !summaryString.equals("AR System License Report Summary:")) {
                throw new ARException(2, 9823, "Corrupt LicenseReport file: Can't find Summary identifier");
            }

            while ((summaryString = fd.readLine()) != null) {
                final String[] vals = summaryString.split(",");

                if ((vals == null) || (vals.length < 4)) {
                    throw new ARException(2, 9823, "Corrupt LicenseReport file: Incorrect summary line");
                }

                int count = 0;
                int limit = 0;

                try {
                    count = Integer.parseInt(vals[1]);
                    limit = Integer.parseInt(vals[2]);
                } catch (final NumberFormatException ex) {
                    throw new ARException(2, 9823,
                            "Corrupt LicenseReport file: Error parsing feature count or limit");
                }

                final String featureName = vals[0].replaceAll("\"", "");
                final String date = vals[3];
                final String qual = (vals.length > 4) ? vals[4] : "";
                final String mapKey = createSummaryInfoMapKey(featureName, qual);

                // A repeated key keeps the last line read.
                map.put(mapKey, new LicenseReportSummary(featureName, count, limit, date, qual));
            }
        } catch (final IOException ex) {
            throw new ARException(2, 9821);
        }

        return map;
    }

    /**
     * Runs five checks in order, each failing with 9823. (1) The first line equals the header's
     * file id. (2) The host name equals or validates against serverName; this is skipped when
     * either is null, as in the utility. (3) The data CRC from the data offset matches the
     * expected one. (4) The summary offset points at the marker line. (5) The summary CRC matches.
     * dataCRC is filled as a side effect, and the caller reuses it.
     */
    private static void checkFileIntegrity(final RandomAccessFile fd, final LicenseReportHeader headerInfo,
            final CRC32 dataCRC, final String serverName) throws ARException {
        try {
            fd.seek(0L);
            final String fileIdVer = fd.readLine();
            if ((fileIdVer == null) || !fileIdVer.equals(headerInfo.getFileIdandVersion())) {
                throw new ARException(2, 9823, "Corrupt LicenseReport file: File integrity check 1 failed");
            }
            final String hostName = fd.readLine();
            // A differing host name is accepted if it still validates against the server name
            if ((hostName != null) && (serverName != null) && !hostName.equals(serverName)
                    && !ValidationUtils.validateHostName(hostName, Arrays.asList(serverName))) {
                throw new ARException(2, 9823, "Corrupt LicenseReport file: File integrity check 2 failed");
            }
            // Data mode continues dataCRC over every line from the data offset up to the marker
            // line.
            Integer encryptedCRC = calculateEncryptedCRC(fd, headerInfo, true, dataCRC);
            if ((encryptedCRC != null) && !encryptedCRC.equals(headerInfo.getReportedEncryptedDataCRC())) {
                LOGGER.info("Corrupt LicenseReport file: File integrity check 3 failed");
                throw new ARException(2, 9823, "Corrupt LicenseReport file: File integrity check 3 failed");
            }

            // The marker must sit exactly at the recorded summary offset, so a body that moved
            // without a matching header update fails here.
            fd.seek(headerInfo.getSummaryOffset());
            // summary section
            final String summaryString = fd.readLine();
            if ((summaryString == null) || !summaryString.equals("AR System License Report Summary:")) {
                LOGGER.info("Corrupt LicenseReport file: File integrity check 4 failed");
                throw new ARException(2, 9823, "Corrupt LicenseReport file: File integrity check 4 failed");
            }

            encryptedCRC = calculateEncryptedCRC(fd, headerInfo, false, null);

            if ((encryptedCRC != null) && !encryptedCRC.equals(headerInfo.getReportedEncryptedSummaryCRC())) {
                LOGGER.info("Corrupt LicenseReport file: File integrity check 5 failed");
                throw new ARException(2, 9823, "Corrupt LicenseReport file: File integrity check 5 failed");
            }

        } catch (final IOException ex) {
            throw new ARException(2, 9821);
        }
    }

    /**
     * Data mode continues the supplied CRC from the data offset and stops at the marker, hashing
     * each line without its newline. Summary mode starts a fresh CRC at the summary offset, skips
     * the marker, and hashes every remaining line plus a newline up to end of file. Both modes
     * must hash exactly as writeLicenseUsageLine and updateLicenseSummarySection write, or checks
     * 3 and 5 fail. The result goes through encryptCrcValue with the header's byte order.
     */
    private static Integer calculateEncryptedCRC(final RandomAccessFile fd, final LicenseReportHeader headerInfo,
            final boolean readDataSection, final CRC32 dataCRC) throws ARException {
        try {
            CRC32 crc;
            String dataString;
            if (readDataSection) {
                crc = dataCRC;
                fd.seek(headerInfo.getDataOffset());
            } else {
                crc = new CRC32();
                fd.seek(headerInfo.getSummaryOffset());
            }
            // In summary mode the marker is the first line read and is skipped; in data mode it
            // ends the loop.
            while ((dataString = fd.readLine()) != null) {
                if (dataString.contains("AR System License Report Summary:")) {
                    if (readDataSection) {
                        break;
                    }
                } else {
                    if (!readDataSection) {
                        dataString = new StringBuilder(String.valueOf(dataString)).append("\n").toString();
                    }
                    crc.update(dataString.getBytes(Charset.forName("UTF-8")));
                }
            }
            final Integer encryptedCrc = encryptCrcValue(crc.getValue(), headerInfo.byteOrder);
            if (!readDataSection) {
                crc = null;
            }
            return encryptedCrc;
        } catch (final IOException ex) {
            throw new ARException(2, 9821);
        }
    }

    /**
     * A CRC of 0 is returned as 0 without encryption. Otherwise the int is split into four bytes
     * in the given order and passed to LicenseUtil.encryptBytes, and the result buffer reads them
     * back in that same order. For example, 0x12345678 becomes bytes 12 34 56 78 big-endian or 78
     * 56 34 12 little-endian, and before encryption both read back as 0x12345678. When
     * encryptBytes returns null, a random int is returned instead.
     */
    private static Integer encryptCrcValue(final int crcData, final ByteOrder byteOrder) {
        final int numBytes = 4;
        if (crcData == 0) {
            return 0;
        }

        final byte[] crcBytes = new byte[numBytes];
        final ByteBuffer result = ByteBuffer.allocate(numBytes);

        if (byteOrder.equals(ByteOrder.BIG_ENDIAN)) {
            crcBytes[0] = (byte) ((crcData & 0xFF000000) >> 24);
            crcBytes[1] = (byte) ((crcData & 0x00FF0000) >> 16);
            crcBytes[2] = (byte) ((crcData & 0x0000FF00) >> 8);
            crcBytes[3] = (byte) (crcData & 0x000000FF);
        } else {
            crcBytes[0] = (byte) (crcData & 0x000000FF);
            crcBytes[1] = (byte) ((crcData & 0x0000FF00) >> 8);
            crcBytes[2] = (byte) ((crcData & 0x00FF0000) >> 16);
            crcBytes[3] = (byte) ((crcData & 0xFF000000) >> 24);
            result.order(ByteOrder.LITTLE_ENDIAN);
        }

        final int licenseReportPw = 0x3;
        Integer encryptedResult = null;
        final byte[] encrypted = LicenseUtil.encryptBytes(licenseReportPw, crcBytes);
        if (encrypted != null) {
            for (int i = 0; i < numBytes; i++) {
                result.put(i, encrypted[i]);
            }
            encryptedResult = Integer.valueOf(result.getInt(0));
        } else {
            // Calculate a random number if encryption fails
            SecureRandom serverRandom = new SecureRandom();
            encryptedResult = Integer.valueOf(serverRandom.nextInt());
            serverRandom = null;
        }
        return encryptedResult;
    }

    /**
     * In-memory form of the ten header lines. encryptedDataCRC and encryptedSummaryCRC are what
     * the next writeToFile stores; the reported fields hold the values read from the file, for
     * checkFileIntegrity to compare against. The reported fields are Longs because %08x prints a
     * negative int as eight hex digits, such as ffffffff, which only fits a long, and whose
     * intValue gives back -1.
     */
    private static class LicenseReportHeader {
        private String fileIdandVersion;
        private String hostName;
        private String hostId;
        private String hostKey;
        private String firstScanDate;
        private String lastScanDate;
        private Integer encryptedDataCRC;
        private Integer encryptedSummaryCRC;
        private Long reportedEncryptedDataCRC;
        private Long reportedEncryptedSummaryCRC;
        private long dataOffset;
        private long summaryOffset;
        private ByteOrder byteOrder;

        public LicenseReportHeader() {
            encryptedDataCRC = Integer.valueOf(0);
            encryptedSummaryCRC = Integer.valueOf(0);
            reportedEncryptedDataCRC = Long.valueOf(0);
            reportedEncryptedSummaryCRC = Long.valueOf(0);
            this.dataOffset = 0;
            this.summaryOffset = 0;
            // Defaults to the platform's native byte order; the utility flips it with
            // reverseByteOrder to read a file written under the other order.
            this.byteOrder = ByteOrder.nativeOrder();
        }

        public LicenseReportHeader(final String hostName, final String hostId, final String serverKey) {
            this();
            this.hostName = hostName;
            setHostId(hostId);
            setHostKey(serverKey);
            this.fileIdandVersion = "AR System License Report File: Version 1.1";
            final SimpleDateFormat reportFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy",
                    Locale.ENGLISH);
            this.firstScanDate = reportFormat.format(new Date());
            // A fixed placeholder until updateLicenseReportSection stamps the first real scan.
            this.lastScanDate = "Mon Jan 01 00:00:00 2000";
        }

        // Rewrites the header; when its length changes, the rest of the file is
        // shifted and the data and summary offsets are adjusted accordingly
        public void writeToFile(final RandomAccessFile fd) throws ARException {
            try {
                fd.seek(0L);
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Collects at most ten lines as the old header; on an empty file this is an empty
                // string.
                for (int i = 0; ((line = fd.readLine()) != null) && (i < 10); i++) {
                    sb.append(new StringBuilder(String.valueOf(line)).append("\n").toString());
                }
                final String oldheader = sb.toString();

                // Offsets and CRCs use %08x, so they keep a fixed width while values fit in 32
                // bits; only the text fields change the header length.
                String header = String.format("%s\n%s\n%s\n%s\n%s\n%s\n%08x\n%08x\n%08x\n%08x\n", fileIdandVersion,
                        hostName, hostId, hostKey, firstScanDate, lastScanDate, dataOffset, encryptedDataCRC,
                        summaryOffset, encryptedSummaryCRC);

                // Example: a host id that grows by 3 characters gives deltaOffSet 3, so everything
                // from the data offset is read, rewritten 3 bytes later, and both offsets move by
                // 3. On a new empty file the delta is the whole header length, and there is no
                // body to move.
                if (oldheader.length() != header.length()) {
                    final int deltaOffSet = header.length() - oldheader.length();

                    fd.seek(this.dataOffset);
                    sb = new StringBuilder();
                    line = null;

                    while ((line = fd.readLine()) != null) {
                        sb.append(new StringBuilder(String.valueOf(line)).append("\n").toString());
                    }
                    fd.seek(this.dataOffset + deltaOffSet);
                    fd.write(sb.toString().getBytes());

                    setDataOffset(this.dataOffset + deltaOffSet);
                    setSummaryOffset(this.summaryOffset + deltaOffSet);

                    header = String.format("%s\n%s\n%s\n%s\n%s\n%s\n%08x\n%08x\n%08x\n%08x\n", fileIdandVersion,
                            hostName, hostId, hostKey, firstScanDate, lastScanDate, dataOffset, encryptedDataCRC,
                            summaryOffset, encryptedSummaryCRC);
                    // When the header shrank, the moved body leaves old bytes at the end, so the
                    // file is cut by the same amount.
                    if (deltaOffSet < 0) {
                        fd.setLength(fd.length() + deltaOffSet);
                    }
                }

                fd.seek(0L);
                fd.writeBytes(header);
                // The data section always starts right after the header, so the data offset is
                // reset from the file pointer.
                setDataOffset(fd.getFilePointer());
            } catch (final IOException ex) {
                throw new ARException(2, 9822);
            }
        }

        public String getFileIdandVersion() {
            return fileIdandVersion;
        }

        public void setFileIdandVersion(final String value) {
            this.fileIdandVersion = value;
        }

        public void setHostName(final String value) {
            this.hostName = value;
        }

        public String getHostId() {
            return hostId;
        }

        public void setHostId(final String value) {
            this.hostId = value;
        }

        public String getHostKey() {
            return hostKey;
        }

        public void setHostKey(final String value) {
            // An empty key, which getServerLicenseKey returns when there is no server license, is
            // stored as (unlicensed).
            this.hostKey = (value.length() > 0) ? value : "(unlicensed)";
        }

        public ByteOrder getByteOrder() {
            return byteOrder;
        }

        /**
         * Toggles between big-endian and little-endian; verifyIntegrity calls it once to retry and
         * once more to restore the order after a failed retry.
         */
        public void reverseByteOrder() {
            if (ByteOrder.BIG_ENDIAN.equals(byteOrder)) {
                byteOrder = ByteOrder.LITTLE_ENDIAN;
            } else {
                byteOrder = ByteOrder.BIG_ENDIAN;
            }
        }

        public void setFirstScanDate(final String value) {
            this.firstScanDate = value;
        }

        public void setLastScanDate(final String value) {
            this.lastScanDate = value;
        }

        public long getDataOffset() {
            return dataOffset;
        }

        public void setDataOffset(final long value) {
            this.dataOffset = value;
        }

        /**
         * Sets the data offset.
         *
         * @param value
         *            the new reported data offset
         * @throws ARException
         */
        public void setReportedDataOffset(final String value) throws ARException {
            try {
                // Header offsets are written with %08x, so they are parsed in base 16; for example
                // 000001a4 gives 420.
                this.dataOffset = Long.parseLong(value, 16);
            } catch (final NumberFormatException e) {
                throw new ARException(2, 9823,
                        new StringBuilder(" 2. setReportedDataOffset ").append(value).append(" ").append(e.getMessage())
                                .toString());
            }

        }

        public void setEncryptedDataCRC(final Integer value) {
            this.encryptedDataCRC = value;
        }

        public Integer getReportedEncryptedDataCRC() {
            return reportedEncryptedDataCRC.intValue();
        }

        /**
         * Sets the encrypted data crc.
         *
         * @param value
         *            the new reported encrypted data crc
         * @throws ARException
         */
        public void setReportedEncryptedDataCRC(final String value) throws ARException {
            try {
                // Kept as a long because the field can hold values up to ffffffff;
                // getReportedEncryptedDataCRC narrows it back to the int that was written.
                this.reportedEncryptedDataCRC = Long.parseLong(value, 16);
            } catch (final NumberFormatException e) {
                throw new ARException(2, 9823,
                        new StringBuilder(" 3. setReportedEncryptedDataCRC ").append(value).append(" ")
                                .append(e.getMessage()).toString());
            }

        }

        public long getSummaryOffset() {
            return summaryOffset;
        }

        public void setSummaryOffset(final long value) {
            this.summaryOffset = value;
        }

        /**
         * Sets the summary offset.
         *
         * @param value
         *            the new reported summary offset
         * @throws ARException
         */
        public void setReportedSummaryOffset(final String value) throws ARException {
            try {
                // Same base-16 parse as the data offset; reading and writing of the summary start
                // at this value.
                this.summaryOffset = Long.parseLong(value, 16);
            } catch (final NumberFormatException e) {
                throw new ARException(2, 9823,
                        new StringBuilder(" 4. setReportedSummaryOffset ").append(value).append(" ")
                                .append(e.getMessage()).toString());
            }
        }

        /**
         * if newCRC is true, store this value in expected CRC as well
         *
         * @param value
         * @param newCRC
         */
        public void setEncryptedSummaryCRC(final Integer value, final boolean newCRC) {
            this.encryptedSummaryCRC = value;
            if (newCRC) {
                this.reportedEncryptedSummaryCRC = value.longValue();
            }
        }

        /**
         * Narrows the stored long back to int, matching the Integer that encryptCrcValue returns,
         * so the two compare equal for the same value.
         */
        public Integer getReportedEncryptedSummaryCRC() {
            return reportedEncryptedSummaryCRC.intValue();
        }

        /**
         * Sets the encrypted summary crc.
         *
         * @param value
         *            the new reported encrypted summary crc
         * @throws ARException
         */
        public void setReportedEncryptedSummaryCRC(final String value) throws ARException {
            try {
                this.reportedEncryptedSummaryCRC = Long.parseLong(value, 16);
            } catch (final NumberFormatException e) {
                throw new ARException(2, 9823,
                        new StringBuilder(" 5. setReportedEncryptedSummaryCRC ").append(value).append(" ")
                                .append(e.getMessage()).toString());
            }
        }
    }

    /**
     * One summary row: featureName is fixed, count and date track the peak, and limit and
     * qualifier follow the latest line, as updateReportSummaryInfoMap applies them.
     */
    private static class LicenseReportSummary {

        private int count;
        private int limit;
        private final String featureName;
        private String date;
        private String qualifier;

        public LicenseReportSummary(final String featureName, final int count, final int limit, final String date,
                final String qualifier) {
            this.featureName = featureName;
            this.count = count;
            this.limit = limit;
            this.date = date;
            this.qualifier = qualifier;
        }

        public String getFeatureName() {
            return featureName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(final int value) {
            this.count = value;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(final int value) {
            this.limit = value;
        }

        public String getDate() {
            return date;
        }

        public void setDate(final String value) {
            this.date = value;
        }

        public String getQualifier() {
            return qualifier;
        }

        public void setQualifier(final String value) {
            this.qualifier = value;
        }
    }

    /**
     * Holds one data line timestamp,feature,count,limit[,qualifier] as written by
     * writeLicenseUsageLine.
     */
    private static class AuditLine {
        private Date timestampDate;
        private String timestamp;
        private String licenseFeature;
        private int count;
        private int limit;
        protected String qual = "";

        /**
         * A null line leaves every field unset. A line with fewer than four fields raises
         * ArrayIndexOutOfBoundsException, and a non-numeric count or limit raises
         * NumberFormatException; both reach the caller's generic exception handling.
         */
        AuditLine(final String data) throws ParseException, NumberFormatException {
            if (data != null) {
                final String[] parts = data.split(",");
                if (parts != null) {
                    this.timestamp = parts[0];
                    // A timestamp of two characters or fewer leaves timestampDate null, so the
                    // line neither matches a start date nor stops at an end date.
                    this.timestampDate = LicenseReportServiceImpl.getDateFromString(timestamp,
                            "EEE MMM dd HH:mm:ss yyyy");
                    this.licenseFeature = parts[1];
                    this.count = Integer.parseInt(parts[2]);
                    this.limit = Integer.parseInt(parts[3]);

                    // check for qual
                    if (parts.length > 4) {
                        qual = parts[4];
                    }
                }
            }
        }
    }

    /**
     * State for one conversion run. main and invoke call parseCommandLine, then sanityCheckParams,
     * then either checkResultsFileCRC, or verifyIntegrity, processFile, outputResults and
     * optionally renameLicenseReportFile. verifyIntegrity fills header and processFile fills
     * summaryMap. tamperedFile, outputWriteAttempted and exceptionRaised steer what the caller's
     * finally block does.
     */
    private static class ProdUseReport {
        private LicenseReportHeader header;
        private Map<String, LicenseReportSummary> summaryMap;
        private final List<String> csvHeader;
        /**
         * Captured at construction, and printed as the report date.
         */
        private final Date reportDate = new Date();
        private Date endDate;
        private String inputFileName = LicenseReportServiceImpl.getLicenseReportFileName();
        private String outputFileName = LicenseReportServiceImpl.getReportResultFileName();
        /**
         * Scan times as read from the file. They stay unchanged for renameLicenseReportFile even
         * after processFile clips the header's copies to the requested range.
         */
        private String inputFileFirstScanTime;
        private String inputFileLastScanTime;
        private File inputFile;
        private File outputFile;
        private boolean checkSignature;
        private boolean quietMode;
        private boolean renameInputFile;
        private boolean tamperedFile;
        private boolean outputWriteAttempted;
        private boolean exceptionRaised;

        /**
         * Nine template lines. processCSVHeader replaces HostNameString, HostIdString,
         * HostKeyString and the fixed timestamp literal textually, so these placeholders must
         * match the literals used there.
         */
        ProdUseReport() {
            csvHeader = new ArrayList<String>(10);
            csvHeader.add(",,BMC Remedy License Usage Report,,");
            csvHeader.add(",Report Date," + "Mon Jan 01 00:00:00 2000" + ",");
            csvHeader.add("Host,HostNameString,,");
            csvHeader.add("HostId,HostIdString,,");
            csvHeader.add("Server Key,HostKeyString,,");
            // Two timestamp placeholders on one line; successive replaceFirst calls fill the first
            // with the first scan date and the second with the last scan date.
            csvHeader.add(",From date," + "Mon Jan 01 00:00:00 2000" + ",To date,"
                    + "Mon Jan 01 00:00:00 2000");
            csvHeader.add(",,,,");
            csvHeader.add("License,,,,");
            csvHeader.add("Description,Count,Currently Defined Limit,Comments");
        }

        /**
         * Display command usage.
         */
        void printUsage() {
            System.out
                    .printf("\nUsage: produse [-v|-h|?] [-r] [-q] [-s StartDate] [-e EndDate] [-i InputFile] [-o OutputFile]\n\n");
            System.out.printf("       v  - Display version information only, and exit.\n");
            System.out.printf("       h  - Display help only, and exit.\n");
            System.out.printf("       ?  - Display help only, and exit.\n");
            System.out.printf("       r  - Rename input file.\n");
            System.out.printf("       q  - Quiet mode (print minimal information to screen.\n\n");
            System.out.printf("       Date format is \"MM/DD/YYYY\"\n");
            System.out.printf("       Default input file is LicenseReport.txt  (located in main log directory)\n");
            System.out.printf("       Default output file is ReportResult.csv\n");
            System.out
                    .printf("       See the BMC Remedy Action Request System Configuration guide for more details\n\n");
        }

        /**
         * Insert the banner into the console log when run manually
         */
        void printBanner() {
            final String banner = "Action Request System  License Report CSV Conversion Utility";
            final String version = ARConfiguration.getARVersionString();
            final String copyright = VersionUtils.getInstance().getCopyrightInfo("2007");
            final String output = String.format("%s\nVersion %s\n%s\n", banner, version, copyright);
            LOGGER.info(output);
        }

        /**
         * Walks the arguments left to right, so a later -i or -o overrides an earlier one, and
         * unknown arguments are ignored. Returns false, ending the run without error, after
         * printing help or the version banner; otherwise it returns true. An -i or -o given as the
         * last argument sets the name to null, which the sanity checks then handle. Dates use
         * M/d/yyyy, and an unparsable or pre-1970 date is dropped with a warning.
         */
        boolean parseCommandLine(final String[] args) throws Exception {

            final List<String> parseMsgs = new ArrayList<String>();
            boolean isCmdLineParsed = false;

            for (int iLoop = 0; iLoop < args.length; iLoop++) {
                final String value = args[iLoop];
                if ("-h".equals(value) || "/h".equals(value) || "-?".equals(value) || "/?".equals(value)) {
                    printUsage();
                    return isCmdLineParsed;
                } else if ("-i".equals(value)) {
                    inputFileName = (args.length > iLoop + 1) ? (args[++iLoop]) : null;
                } else if ("-o".equals(value)) {
                    outputFileName = (args.length > iLoop + 1) ? (args[++iLoop]) : null;
                } else if ("-s".equals(value)) {
                    try {
                        // startDate is static, and only -s assigns it, so a value set here stays
                        // in effect for later runs and for the server's summary updates.
                        startDate = (args.length > iLoop + 1) ? (LicenseReportServiceImpl.getDateFromString(
                                args[++iLoop], "M/d/yyyy")) : null;
                        if ((startDate == null) || startDate.before(new Date(0))) {
                            startDate = null;
                            final String msg = "Produse: no valid start date supplied. "
                                    + "Results will be processed from start of file.\n";
                            parseMsgs.add(msg);
                            LOGGER.warn(msg);
                        }
                    } catch (final ParseException ex) {

                        final String msg = "Produse: incorrect format for start date supplied. "
                                + "Results will be processed from start of file.\n";
                        parseMsgs.add(msg);
                        LOGGER.warn(msg);
                    }
                } else if ("-e".equals(value)) {
                    try {
                        endDate = (args.length > iLoop + 1) ? (LicenseReportServiceImpl.getDateFromString(args[++iLoop],
                                "M/d/yyyy")) : null;

                        if ((endDate == null) || endDate.before(new Date(0))) {
                            endDate = null;
                            final String msg = "Produse: no valid end date supplied. "
                                    + "Results will be processed to end of file.\n";
                            parseMsgs.add(msg);
                            LOGGER.warn(msg);
                        } else {
                            // Move the end date to the last second of that day
                            endDate = new Date(endDate.getTime() + 86399000L);
                        }

                        // 86399000 ms is 23:59:59, so an end date given as a day covers that whole
                        // day up to its last second. An end before the start is rejected with
                        // message 38, the one error invoke rethrows.
                        if ((endDate != null) && (startDate != null)) {
                            final int dateCompare = endDate.compareTo(startDate);
                            if (dateCompare < 0) {
                                throw new ARException(2, 38, "start date must be before end date");
                            }
                        }
                    } catch (final ParseException ex) {

                        final String msg = "Produse: incorrect format for end date supplied. "
                                + "Results will be processed to end of file.\n";
                        parseMsgs.add(msg);
                        LOGGER.warn(msg);
                    }
                } else if ("-r".equals(value)) {
                    renameInputFile = true;
                } else if ("-q".equals(value)) {
                    quietMode = true;
                } else if ("-c".equals(value)) {
                    checkSignature = true;
                } else if ("-v".equals(value) || "-version".equals(value)) {
                    printBanner();
                    return isCmdLineParsed;
                }
            }
            // No invalid parms encountered
            isCmdLineParsed = true;

            // Messages collected during parsing are printed only here, once the final quiet
            // setting is known; for example, "-s bad -q" prints nothing.
            if (!quietMode) {
                for (final String parseMsg : parseMsgs) {
                    System.out.printf(parseMsg);
                }
            }
            parseMsgs.clear();
            return isCmdLineParsed;
        }

        String getInputFileName() {
            return inputFileName;
        }

        /**
         * In -c mode only the existing CSV must be readable; otherwise the input, output and date
         * checks run in that order. Failures are logged and thrown as a plain Exception, which
         * leaves sanityChecked false in the caller, so no fallback output is written.
         */
        boolean sanityCheckParams() throws ARException, Exception {
            if (checkSignature) {
                if (outputFileName != null) {
                    outputFile = new File(outputFileName);
                }
                if ((outputFile == null) || !outputFile.exists() || !outputFile.canRead()) {
                    final String msg = "Produse parameter validation error: unable to open CSV output file. "
                            + "Exiting...\n";
                    System.out.printf(msg);
                    LOGGER.error(msg);
                    throw new Exception();
                }

            } else {
                sanityCheckInputFileParams();
                sanityCheckOutputFileParams();
                sanityCheckStartEndDateParams();
            }
            return true;
        }

        /**
         * Requires an input name that differs from the output name and points to an existing,
         * readable file; failures print unless quiet mode is on, then log and throw.
         */
        void sanityCheckInputFileParams() throws ARException, Exception {
            String errMsg = null;
            if (inputFileName == null) {
                errMsg = "Produse parameter validation error: license usage report file not specified. "
                        + "Exiting...\n";
            } else if (inputFileName.equals(outputFileName)) {
                errMsg = "Produse parameter validation error: input and output file cannot have the same file name. "
                        + "Exiting...\n";
            } else {
                inputFile = new File(inputFileName);
                if (!inputFile.exists()) {
                    errMsg = "Produse parameter validation error: license usage report file not found. "
                            + "Exiting...\n";
                } else if (!inputFile.canRead()) {
                    errMsg = "Produse parameter validation error: license usage report file can not be "
                            + "opened for reading. Exiting...\n";
                }
            }
            if (errMsg != null) {
                if (!quietMode) {
                    System.out.printf(errMsg);
                }
                LOGGER.error(errMsg);
                throw new Exception();
            }
        }

        /**
         * A null output name falls back to the default CSV. An existing output file is first
         * renamed to the first free name.0 through name.999; if all are taken, it tries name.0
         * again, and a failed rename stops the run. The file is then created fresh, so
         * outputResults writes into an empty file.
         */
        void sanityCheckOutputFileParams() throws ARException, Exception {
            String errMsg = null;
            if (outputFileName == null) {
                final String infoMsg = "Produse parameter validation: "
                        + "Output results file not specified properly on command line, using default value.\n";
                if (!quietMode) {
                    System.out.printf(infoMsg);
                }
                LOGGER.info(infoMsg);

                outputFileName = LicenseReportServiceImpl.getReportResultFileName();
            }
            if (outputFileName.equals(inputFileName)) {
                errMsg = "Produse parameter validation error: input and output file cannot have the "
                        + "same file name. Exiting...\n";
            } else {
                outputFile = new File(outputFileName);
                if (outputFile.exists()) {
                    int i;
                    boolean successfulBackup = false;
                    // Example: with ReportResult.csv.0 and ReportResult.csv.1 present, the old
                    // file becomes ReportResult.csv.2.
                    for (i = 0; i < 1000; i++) {
                        File backupResultsFile = new File(
                                new StringBuilder(String.valueOf(outputFileName)).append(".").append(i).toString());
                        if (!backupResultsFile.exists()) {
                            successfulBackup = outputFile.renameTo(backupResultsFile);
                            break;
                        }
                        backupResultsFile = null;
                    }
                    if (!successfulBackup) {
                        File backupResultsFile = new File(
                                new StringBuilder(String.valueOf(outputFileName)).append(".").append(0).toString());
                        successfulBackup = outputFile.renameTo(backupResultsFile);
                    }
                    if (!successfulBackup) {
                        errMsg = "Produse parameter validation error: license report results file could be not "
                                + "backed up. Exiting...\n";
                    }
                }
                if (errMsg == null) {
                    createFile(outputFile);
                    if (!outputFile.exists()) {
                        errMsg = "Produse parameter validation error: license report results file could be not "
                                + "created. Exiting...\n";
                    } else if (!outputFile.canWrite()) {
                        errMsg = "Produse parameter validation error: license report results file could not "
                                + "be opened for writing. Exiting...\n";
                    }
                }
            }
            if (errMsg != null) {
                if (!quietMode) {
                    System.out.printf(errMsg);
                }
                LOGGER.error(errMsg);
                throw new Exception();
            }
        }

        /**
         * The end must be strictly after the start, so equal dates also fail here.
         */
        void sanityCheckStartEndDateParams() throws Exception {
            String errMsg = null;
            if ((endDate != null) && (startDate != null) && !endDate.after(startDate)) {
                errMsg = "Produse parameter validation error: start date must be before end date. " + "Exiting...\n";
                if (!quietMode) {
                    System.out.printf(errMsg);
                }
                LOGGER.error(errMsg);
                throw new Exception();
            }
        }

        /**
         * Recomputes the CSV key. Every line before the Summary Key line is hashed without its
         * newline, then the hex after "Summary Key," is compared with the CRC value after
         * narrowing to int. Lines after the key line are not read, and a non-hex key raises 9823.
         */
        void checkResultsFileCRC() throws ARException, FileNotFoundException {
            RandomAccessFile fd = null;
            try {
                fd = new RandomAccessFile(outputFile, "rw");

                String line = null;
                final CRC32 summaryCRC = new CRC32();

                while ((line = fd.readLine()) != null) {
                    if (!line.contains("Summary Key")) {
                        summaryCRC.update(line.getBytes(Charset.forName("UTF-8")));
                    } else {
                        line = line.replace("Summary Key" + ",", "");
                        try {
                            final Long reportedCRC = Long.parseLong(line, 16);
                            // Example: ffffffff parses to 4294967295, whose intValue -1 equals a
                            // CRC value of -1.
                            if (reportedCRC.intValue() == summaryCRC.getValue()) {
                                System.out.printf("CSV file key is correct.\n");
                            } else {
                                if (!quietMode) {
                                    System.out.printf("Warning! CSV file key is NOT correct.\n");
                                }
                            }
                        } catch (final NumberFormatException e) {
                            throw new ARException(2, 9823,
                                    new StringBuilder(" 6. checkResultsFileCRC ").append(line).append(" ")
                                            .append(e.getMessage()).toString());
                        }
                        break;
                    }
                }
            } catch (final IOException ex) {
                throw new ARException(2, 9821);
            } finally {
                closeFileReader(fd);
            }
        }

        /**
         * Fills the header template in place: the report date, host name, trimmed host id and key,
         * and the first and last scan dates. Those dates may already have been clipped to the
         * requested range by processFile. The placeholders are gone after the first call, so
         * repeating it changes nothing.
         */
        void processCSVHeader() {

            String reportDateLine = csvHeader.get(1);
            csvHeader.set(
                    1,
                    reportDateLine
                            .replaceFirst("Mon Jan 01 00:00:00 2000",
                                    LicenseReportServiceImpl.getStringFromDate(reportDate,
                                            "EEE MMM dd HH:mm:ss yyyy")));

            String hostNameLine = csvHeader.get(2);
            csvHeader.set(2, hostNameLine.replaceFirst("HostNameString", header.hostName));

            String hostIdLine = csvHeader.get(3);
            final String hostId = header.hostId.trim();
            csvHeader.set(3, hostIdLine.replaceFirst("HostIdString", hostId));

            String hostKeyLine = csvHeader.get(4);
            final String hostKey = header.hostKey.trim();
            csvHeader.set(4, hostKeyLine.replaceFirst("HostKeyString", hostKey));

            String scanTimesLine = csvHeader.get(5);
            scanTimesLine = scanTimesLine.replaceFirst("Mon Jan 01 00:00:00 2000", header.firstScanDate);
            csvHeader.set(5, scanTimesLine.replaceFirst("Mon Jan 01 00:00:00 2000", header.lastScanDate));
        }

        /**
         * Reads the header, records the original scan times, and runs checkFileIntegrity without a
         * server name, so the host name is not checked. On any failure it flips the byte order and
         * retries from the start. If the retry also fails, the file is marked as tampered, the
         * original order is restored, and processing continues so that the CSV carries a warning.
         */
        void verifyIntegrity() throws ARException, FileNotFoundException, IOException {
            RandomAccessFile fd = null;

            try {
                fd = new RandomAccessFile(inputFile, "r");
                header = readReportHeader(fd);
                inputFileFirstScanTime = header.firstScanDate;
                inputFileLastScanTime = header.lastScanDate;

                final CRC32 dataCRC = new CRC32();

                try {
                    checkFileIntegrity(fd, header, dataCRC, null);
                } catch (final Exception ex) {
                    // Try to verify file integrity using reversed byte
                    // order
                    header.reverseByteOrder();
                    // The first attempt may have partly filled dataCRC, so it is reset before the
                    // retry.
                    dataCRC.reset();
                    fd.seek(0L);
                    try {
                        checkFileIntegrity(fd, header, dataCRC, null);
                    } catch (final Exception ex2) {
                        final String msg = "Produse license report: data file integrity check failed!\n";
                        if (!quietMode) {
                            System.out.printf(msg);
                        }
                        LOGGER.error(msg, ex);
                        tamperedFile = true;
                        header.reverseByteOrder();
                    }
                }
            } finally {
                closeFileReader(fd);
            }
        }

        /**
         * Loads the file's stored summary; with no date range, that summary is reported as it is.
         * With a range, user-license features are dropped and, when a start date is set, so are
         * entries whose peak date is not before it. The data lines are then replayed from the
         * start date to the end date into the map. The CSV header is filled last so that it shows
         * the scan dates clipped during the replay.
         */
        void processFile() throws ARException, IOException, ParseException, NumberFormatException {
            RandomAccessFile fd = null;

            try {
                fd = new RandomAccessFile(inputFile, "r");

                summaryMap = getReportSummaryInfoMap(fd, header);

                if ((startDate != null) || (endDate != null)) {
                    final Iterator<String> it = summaryMap.keySet().iterator();
                    while (it.hasNext()) {
                        final LicenseReportSummary summary = summaryMap.get(it.next());
                        if (LicenseUtil.getUserLicenseFeature(summary.getFeatureName()) != null) {
                            it.remove();
                            continue;
                        }

                        if (startDate != null) {
                            final Date summaryDate = LicenseReportServiceImpl.getDateFromString(summary.getDate(),
                                    "EEE MMM dd HH:mm:ss yyyy");
                            // Example: with the start on day 10, an entry peaking on day 12 is
                            // removed and must be rebuilt from replayed lines, while one peaking
                            // on day 5 is kept.
                            if ((summaryDate == null) || !summaryDate.before(startDate)) {
                                it.remove();
                            }
                        }
                    }
                    // When no data line falls after the start date, a message line is appended to
                    // the CSV header instead of replaying.
                    if (processFileToStartDate(fd)) {
                        processFileToEndDate(fd);
                    } else {
                        LOGGER.error(new StringBuilder(
                                "Unable to find license data prior to report start date in LicenseReport.txt file: ")
                                .append(startDate).toString());
                        csvHeader.add(new StringBuilder(
                                "Unable to find license data prior to report start date in LicenseReport.txt file : ")
                                .append(startDate).toString());
                    }
                }
                processCSVHeader();
            } finally {
                closeFileReader(fd);
            }
        }

        /**
         * Positions fd at the data section. When the file's first scan precedes the start date, or
         * cannot be parsed, it skips lines up to the first one after the start date, adds that
         * line and returns true; reaching the marker or end of file first returns false. Without a
         * start date, or when the file begins after it, nothing is skipped and it returns true.
         */
        boolean processFileToStartDate(final RandomAccessFile fd) throws ParseException, IOException {
            fd.seek(this.header.getDataOffset());

            if (startDate != null) {
                final Date firstScan = LicenseReportServiceImpl.getDateFromString(inputFileFirstScanTime,
                        "EEE MMM dd HH:mm:ss yyyy");
                if ((firstScan == null) || firstScan.before(startDate)) {
                    // The reported range starts at the start date rather than at the file's first
                    // scan.
                    header.firstScanDate = LicenseReportServiceImpl.getStringFromDate(startDate,
                            "EEE MMM dd HH:mm:ss yyyy");
                    String auditData;
                    while (((auditData = fd.readLine()) != null)
                            && !auditData.contains("AR System License Report Summary:")) {
                        final AuditLine auditLine = new AuditLine(auditData);
                        final Date timestamp = auditLine.timestampDate;
                        if ((timestamp != null) && timestamp.after(startDate)) {
                            addAuditLineToResultsSummay(auditLine);
                            return true;
                        }
                    }
                    return false;
                }
            }
            return true;
        }

        /**
         * Continues from where processFileToStartDate left fd, adding each data line until the
         * summary marker, end of file, or the first line after the end date. That last case also
         * sets the reported last scan date to the end date.
         */
        void processFileToEndDate(final RandomAccessFile fd) throws ParseException, IOException {
            String auditData; // read data lines until the end of file or the summary section
            while (((auditData = fd.readLine()) != null)
                    && !auditData.contains("AR System License Report Summary:")) {
                final AuditLine auditLine = new AuditLine(auditData);
                if (endDate != null) {
                    final Date timestamp = auditLine.timestampDate;
                    if ((timestamp != null) && timestamp.after(endDate)) {
                        header.lastScanDate = LicenseReportServiceImpl.getStringFromDate(endDate,
                                "EEE MMM dd HH:mm:ss yyyy");
                        return;
                    }
                }
                addAuditLineToResultsSummay(auditLine);
            }
        }

        /**
         * For features that are not user licenses, a zero count or zero limit is used only when
         * its key is not yet in the map, and is then recorded as 1 of 1. For example, a first AR
         * Server line with 0,0 becomes count 1 and limit 1, and later zero lines for it are
         * skipped. Every other line goes straight to updateReportSummaryInfoMap.
         */
        void addAuditLineToResultsSummay(final AuditLine auditLine) {
            if ((LicenseUtil.getUserLicenseFeature(auditLine.licenseFeature) == null)
                    && ((auditLine.count == 0) || (auditLine.limit == 0))) {
                final String mapKey = createSummaryInfoMapKey(auditLine.licenseFeature, auditLine.qual);

                if (summaryMap.containsKey(mapKey)) {
                    return;
                }
                // Force default values
                auditLine.count = 1;
                auditLine.limit = 1;
            }
            updateReportSummaryInfoMap(summaryMap, auditLine.licenseFeature, auditLine.count, auditLine.limit,
                    auditLine.timestamp, auditLine.qual);
        }

        /**
         * Marks output as attempted first, so the caller's finally block does not write again even
         * if this call fails. Writes an optional tamper warning, the header lines, one line per
         * summary entry, a Summary Key line, and the requested range. The key is the CRC of the
         * header and summary lines hashed without newlines, which is what checkResultsFileCRC
         * recomputes. When summaryMap is still null after an early failure, only the header, key
         * and range are written.
         */
        void outputResults() throws ARException, IOException {
            RandomAccessFile fd = null;
            try {
                outputWriteAttempted = true;

                fd = new RandomAccessFile(outputFile, "rw");
                if (tamperedFile) {
                    fd.writeBytes("WARNING!! License report summary appears to have been tampered with.\n\n");
                }

                final CRC32 summaryCRC = new CRC32();
                for (int i = 0; i < csvHeader.size(); i++) {
                    final String headerLine = csvHeader.get(i);
                    summaryCRC.update(headerLine);
                    fd.writeBytes(new StringBuilder(String.valueOf(headerLine)).append("\n").toString());
                }
                if (summaryMap != null) {
                    final Iterator<String> it = summaryMap.keySet().iterator();
                    while (it.hasNext()) {
                        final LicenseReportSummary info = summaryMap.get(it.next());
                        final String summaryLine = String.format("\"%s\",%d,%d,%s", info.getFeatureName(),
                                info.getCount(), info.getLimit(), info.getQualifier());
                        summaryCRC.update(summaryLine);
                        fd.writeBytes(new StringBuilder(String.valueOf(summaryLine)).append("\n").toString());
                    }
                }
                // %08x keeps the key at eight hex digits, for example ffffffff for -1, which
                // checkResultsFileCRC parses as a long.
                final String summaryKey = String.format("%s,%08x\n", "Summary Key",
                        summaryCRC.getValue());
                fd.writeBytes(summaryKey);

                // Missing bounds are shown as Beginning of file and End of file.
                final String fromString = (startDate != null) ? LicenseReportServiceImpl
                        .getStringFromDate(startDate, "EEE MMM dd HH:mm:ss yyyy") : "Beginning of file";
                final String toString = (endDate != null) ? LicenseReportServiceImpl.getStringFromDate(endDate,
                        "EEE MMM dd HH:mm:ss yyyy") : "End of file";
                final String dateString = String.format(",Requested From:,%s,To:,%s\n",
                        fromString, toString);
                fd.writeBytes(dateString);
            } finally {
                closeFileReader(fd);
            }
        }

        /**
         * Builds <base>--<first scan>--<last scan>.txt using MMM-dd-yyyy and the scan times
         * originally read from the file, not the clipped range.
         */
        void renameLicenseReportFile() throws ParseException {
            if (inputFile != null) {
                final Date firstScanDate = LicenseReportServiceImpl.getDateFromString(inputFileFirstScanTime,
                        "EEE MMM dd HH:mm:ss yyyy");
                final String firstScanString = LicenseReportServiceImpl.getStringFromDate(firstScanDate,
                        "MMM-dd-yyyy");

                final Date lastScanDate = LicenseReportServiceImpl.getDateFromString(inputFileLastScanTime,
                        "EEE MMM dd HH:mm:ss yyyy");
                final String lastScanString = LicenseReportServiceImpl.getStringFromDate(lastScanDate,
                        "MMM-dd-yyyy");

                final String baseName = inputFileName.replace(".txt", "");
                final File backupFile = new File(String.format("%s--%s--%s%s", baseName, firstScanString, lastScanString,
                        ".txt"));
                if (!quietMode) {
                    String msg;
                    if (!inputFile.renameTo(backupFile)) {
                        msg = String.format("Unable to rename input file to %s.\n", backupFile.getName());
                    } else {
                        msg = String.format("Input file renamed to %s.\n", backupFile.getName());
                    }
                    System.out.printf(msg);
                }
            }
        }

        /**
         * Sets exceptionRaised, which makes main exit with -1, and logs an ARException by the
         * message number of its first status.
         */
        void reportException(final Exception ex) {
            exceptionRaised = true;

            if (ex instanceof ARException) {
                LOGGER.error(ThreadLocalStorage.getCallContext(),
                        ((StatusInfo) ((ARException) ex).getLastStatus().first()).getMessageNum(), ex);
            } else {
                LOGGER.error(ex.getMessage(), ex);
            }
        }

    }

    /**
     * Command-line entry point that runs the ProdUseReport steps in order. If the sanity checks
     * passed but an exception stopped the run before output, the finally block still writes the
     * CSV and renames the input if asked. Any recorded exception ends the process with status -1.
     */
    public static void main(final String[] args) {
        boolean sanityChecked = false;

        final ProdUseReport report = new ProdUseReport();

        try {
            if (report.parseCommandLine(args)) {
                sanityChecked = report.sanityCheckParams();

                if (!report.quietMode) {
                    report.printBanner();
                }

                if (report.checkSignature) {
                    report.checkResultsFileCRC();
                } else {
                    report.verifyIntegrity();
                    report.processFile();
                    report.outputResults();
                    if (report.renameInputFile) {
                        report.renameLicenseReportFile();
                    }
                }
            }
        } catch (final Exception ex) {
            report.reportException(ex);

        } finally {
            // Runs only when validation passed and output was never attempted, so a run that
            // failed midway still produces a CSV, and a failure inside outputResults is not
            // retried.
            if (!report.checkSignature && sanityChecked && !report.outputWriteAttempted) {
                try {
                    // Log error to result file
                    report.outputResults();
                    if (report.renameInputFile) {
                        report.renameLicenseReportFile();
                    }
                } catch (final Exception ex) {
                    report.reportException(ex);
                }
            }
            // exceptionRaised covers failures both in the main steps and in the fallback output.
            if (report.exceptionRaised) {
                System.exit(-1);
            }
        }
    }

    /**
     * Rebuilds the pending list from the license service, so the first update after startup writes
     * a line for every known license.
     */
    @Override
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void init() throws ARException {
        createLicenseReportPendingItemsList();
    }

    /**
     * Same work as init, without the cache-only transaction annotation.
     */
    @Override
    public void initialize() throws ARException {
        createLicenseReportPendingItemsList();
    }

    /**
     * Nothing to release, since the report file is opened and closed within each call.
     */
    @Override
    public void terminate() throws ARException {
    }

    /**
     * Filter-extension entry point that runs the same conversion as main in quiet mode, with the
     * default input and output. The caller's non-empty string values are appended as further
     * arguments, so a caller's -i or -o overrides the defaults. Both resolved files must be inside
     * the server data directory, and a missing default report is restored from the form before the
     * checks. Returns a single OK or ERROR value, and never exits the process.
     */
    @Override
    public List<Value> invoke(final InternalCallContext callContext, final FilterExtensionContext filterContext,
            final String vendor, final List<Value> input) throws ARException {

        boolean sanityChecked = false;

        final List<Value> ret = new ArrayList<Value>();
        final ProdUseReport report = new ProdUseReport();

        try {
            final List<String> args = new ArrayList<String>();
            args.add("-q");
            args.add("-i");
            args.add(getLicenseReportFileName());
            args.add("-o");
            args.add(getReportResultFileName());
            for (final Value argValue : input) {
                if ((argValue != null) && (argValue.getStringValue() != null)
                        && (argValue.getStringValue().length() > 0)) {
                    args.add(argValue.getStringValue());
                }
            }

            if (report.parseCommandLine(args.toArray(new String[0]))) {
                // Input and output files are limited to the server data directory
                if (!isInDataDirectory(report.getInputFileName()) || !isInDataDirectory(report.outputFileName)) {
                    // A path outside the data directory raises 9820; since that is not message 38,
                    // the caller just receives ERROR.
                    throw new ARException(2, 9820);
                }

                // Fetch the report file from the system form if it is missing
                getReportFileFromDB(report.getInputFileName());

                sanityChecked = report.sanityCheckParams();

                if (!report.quietMode) {
                    report.printBanner();
                }

                if (report.checkSignature) {
                    report.checkResultsFileCRC();
                } else {
                    report.verifyIntegrity();
                    report.processFile();
                    report.outputResults();
                    if (report.renameInputFile) {
                        report.renameLicenseReportFile();
                    }
                }
            }
            // OK is also returned when parseCommandLine stopped for help or version.
            ret.add(new ValueImpl("OK"));
        } catch (final Exception ex) {
            boolean throwEx = false;
            if (ex instanceof ARException) {
                final ARException are = (ARException) ex;
                final SortedSet<StatusInfo> statuses = are.getLastStatus();
                if (statuses != null) {
                    for (final StatusInfo info : statuses) {
                        // Message 38 is the date-order error from parseCommandLine; only that
                        // error propagates, and every other failure becomes ERROR.
                        if (info.getMessageNum() == 38) {
                            throwEx = true;
                            break;
                        }
                    }
                }
            }
            if (throwEx) {
                throw (ARException) ex;
            } else {
                ret.add(new ValueImpl("ERROR"));
            }
        } finally {
            // Same fallback as in main; errors here are logged through reportException and do not
            // change the returned value.
            if (!report.checkSignature && sanityChecked && !report.outputWriteAttempted) {
                try {
                    // Log error to result file
                    report.outputResults();
                    if (report.renameInputFile) {
                        report.renameLicenseReportFile();
                    }
                } catch (final Exception ex) {
                    report.reportException(ex);
                }
            }
        }
        return ret;
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, and Path.startsWith
     * matches whole name elements. So data/../x and a sibling directory such as data2 both fail. A
     * null name passes here and is handled by the sanity checks or the default output.
     */
    private static boolean isInDataDirectory(final String fileName) throws IOException {
        if (fileName == null) {
            return true;
        }
        final File base = ConfigurationFileFinder.getDefaultServerDataDirectory().getCanonicalFile();
        final File file = new File(fileName).getCanonicalFile();
        return file.toPath().startsWith(base.toPath());
    }

    /**
     * Only the default report path is restored, and only when it is not a regular file; any other
     * input name is left to the sanity checks.
     */
    private void getReportFileFromDB(final String inputFileName) throws ARException {
        final String licenseReportFileName = getLicenseReportFileName();
        if (licenseReportFileName.equals(inputFileName)) {
            final File file = new File(inputFileName);
            if (!file.isFile()) {
                getLicenseReportFileFromDB();
            }
        }
    }

    /**
     * Only AR User Fixed is adjusted: 6 is subtracted and the result floored at 0, so 10 licensed
     * gives 4 and 4 licensed gives 0. Every other feature returns the licensed amount unchanged.
     */
    private int getNumberOfLicenseAvailable(final String licenseFeatureName, final int licensedAmount) {
        int limit = licensedAmount;
        if ("AR User Fixed".equals(licenseFeatureName)) {
            limit -= 6;
            if (limit < 0) {
                limit = 0;
            }
        }
        return limit;
    }

    /**
     * Compares the host id stored in the existing report with the database id. If they differ and
     * the stored id is a real one that is missing from currentServerHostIds, it is added to the
     * caller's set, logged as 9827, and true is returned. If they differ and a stored unlicensed
     * id is missing from the set, 9823 is thrown. A null serverIdentifier, no report file, an
     * equal id, or an id already in the set all return false.
     */
    @Override
    public boolean preCheckExistingHostId(final Set<String> currentServerHostIds, final String serverIdentifier)
            throws ARException {
        boolean foundInvalidId = false;

        if (serverIdentifier != null) {
            final String previousHostId = preCheckHostId();
            final String dbId = configurator.getConfiguration(ImmutableConfiguration.class).getDbID();

            if (!dbId.equals(previousHostId)) {
                if ((previousHostId != null) && (!previousHostId.contains("(unlicensed)"))
                        && !currentServerHostIds.contains(previousHostId)) {

                    // Check to see if we swapped server identities ( not license key )
                    foundInvalidId = true;
                    // Add the old Host ID to the list of valid host ID for this
                    // server license
                    currentServerHostIds.add(previousHostId);
                    final String msg = new StringBuilder(" Old Host ID: ").append(previousHostId)
                            .append(", Current Host ID: ").append(serverIdentifier).toString();
                    LOGGER.info(null, 9827, msg);
                } else if (previousHostId != null && !currentServerHostIds.contains(previousHostId)) {

                    // Force LicenseReport file recreation
                    final String msg = new StringBuilder(" ").append(previousHostId)
                            .append(" Server identifier changed to a network card assigned to the configured host. A new license audit file will be re-created ")
                            .append(serverIdentifier).toString();
                    throw new ARException(2, 9823, msg);
                }
            }
        }

        return foundInvalidId;
    }

    /**
     * Returns null when there is no report file or when reading fails; the error is logged, not
     * thrown. The file is made owner-writable for the read-write open and set read-only again in
     * the finally block, the same state updateLicenseReportFile leaves it in.
     */
    private String preCheckHostId() {

        RandomAccessFile fd = null;
        String hostIDInReport = null;

        try {
            if (!licenseReport.exists()) {
                return hostIDInReport;
            }

            // make the file writable
            licenseReport.setWritable(true, true);

            if (!licenseReport.canWrite()) {
                throw new ARException(2, 9822);
            }
            if (!licenseReport.canRead()) {
                throw new ARException(2, 9821);
            }

            fd = getFileReader();

            hostIDInReport = readHostIDFromReportHeader(fd);
        } catch (final ARException ex) {

            LOGGER.error(ThreadLocalStorage.getCallContext(), ((StatusInfo) ex.getLastStatus().first()).getMessageNum(),
                    ((StatusInfo) ex.getLastStatus().first()).getAppendedText(), ex);
        } finally {
            closeFileReader(fd);
            // make the file not writable
            licenseReport.setWritable(false, false);
        }

        return hostIDInReport;
    }

    /**
     * Skips the file id and host name lines and returns the trimmed third line, the host id, or
     * null when the file has fewer than three lines. I/O errors become 9823 with message type 1.
     */
    private String readHostIDFromReportHeader(final RandomAccessFile fd) throws ARException {
        String hostId = "";
        try {
            fd.seek(0L);
            fd.readLine(); // version identifier
            fd.readLine();// host name
            hostId = fd.readLine();

            if (hostId != null) {
                hostId = hostId.trim();
            }
        } catch (final IOException ex) {
            throw new ARException(1, 9823,
                    new StringBuilder(" 7. readHostIDFromReportHeader ").append(hostId).append(" ")
                            .append(ex.getMessage()).toString());
        }
        return hostId;
    }
}
