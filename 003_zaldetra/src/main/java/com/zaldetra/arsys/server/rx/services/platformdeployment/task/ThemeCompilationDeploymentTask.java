/*
 * Recompiles stored theme CSS as a deployment step, before the cluster update. preClusterUpdate
 * takes the thread's call context and runs updateDataInDB with exceptions not suppressed. That
 * method reads the "Skinning" admin settings. Only when settings exist and at least one of five
 * fixed adapt-css SASS files already has a compiled theme stored does it pass all five files plus
 * _variables.scss, located under a fixed client bundle path, together with the settings to
 * themeService.createCss. postClusterUpdate does nothing.
 */
package com.zaldetra.arsys.server.rx.services.platformdeployment.task;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.theme.ThemeService;
import com.zaldetra.arsys.rx.services.theme.domain.ThemeDetails;
import com.zaldetra.arsys.rx.services.theme.domain.ThemeSource;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ThemeCompilationDeploymentTask implements DeploymentTask{

        private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ThemeCompilationDeploymentTask.class);

        private AdminSettingsService adminSettingsService;

        private ThemeService themeService;

        public ThemeCompilationDeploymentTask(AdminSettingsService adminSettingsService,
                                              ThemeService themeService) {
            this.adminSettingsService = adminSettingsService;
            this.themeService = themeService;
        }

        public void preClusterUpdate() throws ARException {
            CallContext callContext = ThreadLocalStorage.getCallContext();
            // With this set to false, any failure during compilation is rethrown as an ARException
            // and fails this deployment step.
            boolean suppressException = false;
            updateValues(callContext, suppressException);
        }

        public void postClusterUpdate() {
            // we are doing nothing here
        }

        private void updateValues(CallContext context, boolean suppressException) throws ARException {
                updateDataInDB(context, suppressException);
        }

        @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = {Exception.class})
        private void updateDataInDB(CallContext context, boolean suppressException) throws ARException {
            LOGGER.info("ThemeCompilationDeploymentTask : started.");
            // Saved so that the context leaves this method with the overlay group it came in with,
            // whatever the calls below set on it.
            int origOverlayGroup = context.getOverlayGroup();
            try {
                ThreadLocalStorage.initialize(context);
                List<AdminSettingData> adminSettingDatas = getAdminSettingDatas();
                if(CollectionUtils.isNotEmpty(adminSettingDatas)) {
                    List<String> sassFileNames = getAdaptSassFiles();
                    List<String> existingThemes = getExistingThemesInDb(sassFileNames);
                    // Compilation runs only when at least one theme is already stored. For
                    // example, if only adapt-css-bs4.css exists, all five sources are still
                    // recompiled, not just that one.
                    if (CollectionUtils.isNotEmpty(existingThemes)) {
                        List<String> filesToCompile = new ArrayList<>();
                        filesToCompile.addAll(sassFileNames);
                        // Compiled along with the theme files, but never checked against stored
                        // themes.
                        filesToCompile.add("_variables.scss");
                        ThemeSource themeSource = new ThemeSource("com.zaldetra.arsys.rx.client", "/webapp/dist/apps/shell/assets/adapt-css/src/scss", filesToCompile);
                        themeService.createCss(themeSource, adminSettingDatas);
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Exception in updateDataInDB while compiling and persisting themes.", e);
                // If suppressException were true, the error would only be logged and the method
                // would finish normally.
                if(!suppressException) {
                    throw new ARException(2, -1, e);
                }
            }
            finally {
                // Runs on both success and failure: clears the thread-local state, then restores
                // the saved overlay group.
                ThreadLocalStorage.cleanUp();
                context.setOverlayGroup(origOverlayGroup);
            }
            LOGGER.info("ThemeCompilationDeploymentTask : Completed.");
        }

        private List<AdminSettingData> getAdminSettingDatas() {
            // Settings are requested in English and scoped to the bundle stored in the
            // thread-local context under default-bundle-scope; a null container or value list
            // yields an empty list, which skips compilation.
            AdminHeader adminHeader = new AdminHeader(Locale.ENGLISH, getBundleScope(), false);
            AdminSettingDataContainer adminSettingDataContainer = adminSettingsService.getAdminSettingData("Skinning", adminHeader);
            if(adminSettingDataContainer!= null && adminSettingDataContainer.getValues() != null) {
                return adminSettingDataContainer.getValues();
            }
            return Collections.emptyList();
        }

        private String getBundleScope() {
            return (String) ThreadLocalContext.getValue("default-bundle-scope");
        }

        /**
         * Maps each SASS name to its CSS name and keeps those for which themeService returns a
         * stored theme; the caller uses the result only to test whether it is empty.
         */
        private List<String> getExistingThemesInDb(List<String> sassFiles) {
            List<String> existingThemes = new ArrayList<>();
            for (String sassFile : sassFiles) {
                String cssFile = getCssFile(sassFile);
                ThemeDetails themeDetails = themeService.getTheme(cssFile);
                if(themeDetails != null) {
                    existingThemes.add(cssFile);
                }
            }
            return existingThemes;
        }

        private String getCssFile(String sassFile) {
            // Drops any folder part and the last extension, so adapt-css-bs4-rtl.scss becomes
            // adapt-css-bs4-rtl.css.
            String baseFileName = FilenameUtils.getBaseName(sassFile);
            return baseFileName.concat(".css");
        }

        private List<String> getAdaptSassFiles() {
            // The five theme sources are checked against stored themes and compiled in this order.
            List<String> sassFileNames = Stream.of("adapt-css-bs4-accessible.scss", "adapt-css-bs4-rtl.scss",
                    "adapt-css-bs4.scss", "adapt-css-mobile.scss",
                    "adapt-css-mobile-rtl.scss").collect(Collectors.toList());
            return sassFileNames;
        }
}
