package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.value.impl.CurrencyMapper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The currency ratios in force at one time. Ratios that are linked (through a shared currency)
 * are kept in one CurrencyMapper around a pivot currency; unlinked groups get mappers of their
 * own, keyed by their pivot.
 */
public class CurrencySnapshot {

	private final long timestamp;

	private final Map<String, CurrencyMapper> currencyMappers = new LinkedHashMap<String, CurrencyMapper>();

	public CurrencySnapshot(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/** The mappers, by pivot currency. */
	public Map<String, CurrencyMapper> getCurrencyMappers() {
		return Collections.unmodifiableMap(currencyMappers);
	}

	/**
	 * Records that one fromCurrency unit is worth ratio toCurrency units, in the mapper that knows
	 * either currency, or in a new mapper with fromCurrency as its pivot.
	 */
	public void updateCurrencyRatio(String fromCurrency, String toCurrency, double ratio) {
		CurrencyMapper mapper = findMapper(fromCurrency);
		if (mapper == null) {
			mapper = findMapper(toCurrency);
		}
		if (mapper == null) {
			mapper = new CurrencyMapper(timestamp);
			mapper.updateCurrencyRatio(fromCurrency, toCurrency, ratio);
			currencyMappers.put(mapper.getPivotCurrency(), mapper);
		} else {
			mapper.updateCurrencyRatio(fromCurrency, toCurrency, ratio);
		}
	}

	/**
	 * The value in toCurrency of value fromCurrency units, or null when no ratio links the two
	 * currencies.
	 */
	public Double convertCurrency(String fromCurrency, String toCurrency, double value) {
		if (fromCurrency != null && fromCurrency.equals(toCurrency)) {
			return value;
		}
		for (CurrencyMapper mapper : currencyMappers.values()) {
			if (mapper.containsMapping(fromCurrency, toCurrency)) {
				return value * mapper.getRatio(fromCurrency, toCurrency);
			}
		}
		return null;
	}

	private CurrencyMapper findMapper(String currency) {
		for (CurrencyMapper mapper : currencyMappers.values()) {
			if (mapper.containsCurrency(currency)) {
				return mapper;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "CurrencySnapshot [timestamp=" + timestamp + ", pivots=" + currencyMappers.keySet() + "]";
	}
}
