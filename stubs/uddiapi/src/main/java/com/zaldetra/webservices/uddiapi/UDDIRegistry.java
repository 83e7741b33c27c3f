// Stand-in for the UDDI registry client API's com.zaldetra.webservices.uddiapi.UDDIRegistry (written from this project's callers).
package com.zaldetra.webservices.uddiapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * A registry's services. This stand-in keeps them in this process, shared by every
 * UDDIRegistry of the same inquiry location. A service is known by business, application,
 * name and version; publishing it again replaces it.
 */
public class UDDIRegistry {
    private final RegistryServerInfo info;
    private final List<Service> services;

    UDDIRegistry(RegistryServerInfo info, List<Service> services) {
        this.info = info;
        this.services = services;
    }

    public RegistryServerInfo getRegistryServerInfo() {
        return info;
    }

    private static void check(User user) throws Exception {
        if (user == null || user.getName() == null || user.getName().isEmpty()) {
            throw new Exception("No registry user");
        }
    }

    private static boolean sameService(Service a, Service b) {
        return Objects.equals(a.getBusinessName(), b.getBusinessName())
                && Objects.equals(a.getApplicationName(), b.getApplicationName())
                && Objects.equals(a.getName(), b.getName())
                && Objects.equals(a.getVersion(), b.getVersion());
    }

    /** Publishes service and returns it with its registry key. */
    public Service publishService(User user, Service service) throws Exception {
        check(user);
        synchronized (services) {
            String key = null;
            for (int i = services.size() - 1; i >= 0; i--) {
                if (sameService(services.get(i), service)) {
                    key = services.remove(i).getKey();
                }
            }
            service.setKey(key != null ? key : "uuid:" + UUID.randomUUID());
            services.add(service);
        }
        return service;
    }

    /** Removes the service named like service; false if none was published. */
    public boolean deleteService(User user, Service service) throws Exception {
        check(user);
        synchronized (services) {
            return services.removeIf(s -> sameService(s, service));
        }
    }

    /**
     * The services whose business, application, name, version and interface version each match
     * the given regular expression (found anywhere; null or "" matches all), and whose access
     * points carry every criterion given.
     */
    public ServiceArrayList findServices(User user, String businessName, String applicationName, String name,
            String version, String interfaceVersion, CriteriaArrayList criteria) throws Exception {
        check(user);
        ServiceArrayList found = new ServiceArrayList();
        synchronized (services) {
            for (Service s : services) {
                if (matches(businessName, s.getBusinessName()) && matches(applicationName, s.getApplicationName())
                        && matches(name, s.getName()) && matches(version, s.getVersion())
                        && matches(interfaceVersion, s.getInterfaceVersion()) && hasCriteria(s, criteria)) {
                    found.add(s);
                }
            }
        }
        return found;
    }

    /** The service with exactly this business, application, name and version and the criteria; or null. */
    public Service findService(User user, String businessName, String applicationName, String name, String version,
            CriteriaArrayList criteria) throws Exception {
        check(user);
        Service probe = ServiceFactory.newInstance(name, businessName, applicationName, version);
        synchronized (services) {
            for (Service s : services) {
                if (sameService(s, probe) && hasCriteria(s, criteria)) {
                    return s;
                }
            }
        }
        return null;
    }

    private static boolean matches(String regex, String value) {
        if (regex == null || regex.isEmpty()) {
            return true;
        }
        return value != null && Pattern.compile(regex).matcher(value).find();
    }

    private static boolean hasCriteria(Service s, CriteriaArrayList criteria) {
        if (criteria == null || criteria.isEmpty()) {
            return true;
        }
        List<Criteria> all = new ArrayList<>();
        for (ServiceAccessPoint ap : s.getAccessPoints()) {
            if (ap.getCriteriaArrayList() != null) {
                all.addAll(ap.getCriteriaArrayList());
            }
        }
        for (Criteria c : criteria) {
            boolean hit = false;
            for (Criteria have : all) {
                if (Objects.equals(c.getKeyName(), have.getKeyName())
                        && Objects.equals(c.getKeyValue(), have.getKeyValue())) {
                    hit = true;
                    break;
                }
            }
            if (!hit) {
                return false;
            }
        }
        return true;
    }
}
