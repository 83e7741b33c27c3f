/*
 * Converts between currencies through one pivot currency, storing each other currency as the
 * number of its units that equal one pivot unit. Any pair can then be priced through the pivot.
 * updateCurrencyRatio adds or rescales map entries, and its first call picks the pivot if none is
 * set. getRatio reads the entries back, inverting or combining them as the pair requires.
 * mergeCurrencyMapper builds a new mapper from this one's pivot and a copy of its map, then feeds
 * in every currency of another mapper through a currency both share.
 */
package com.zaldetra.arsys.domain.value.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CurrencyMapper {
	private final long id;
	private String pivotCurrency; // pivot currency
	private final Map<String, Double> currencyRatioMap; // ratio: 1 pivot = "ratio" secondary currency
	// example:  1 EUR = 1.3 USD ->  0.76923 EUR = 1 USD
	
	public CurrencyMapper(long id) {
		this.id = id;
		this.currencyRatioMap = new HashMap<String, Double>();
	}
	
	public CurrencyMapper(long id, String pivotCurrency) {
		this(id);
		this.pivotCurrency = pivotCurrency;
	}
	
	public CurrencyMapper(long id,
		String pivotCurrency, Map<String, Double> currencyRatioMap) {
		this.id = id;
		this.pivotCurrency = pivotCurrency;
		// The given map is kept rather than copied, so later updates write into the caller's map.
		// mergeCurrencyMapper relies on this by passing a fresh copy.
		this.currencyRatioMap = currencyRatioMap;
	}
	
	/**
	 * Calls equals on pivotCurrency, so a pivot must already be set.
	 */
	public boolean containsCurrency(String currency) {
		return this.pivotCurrency.equals(currency) ||
			this.currencyRatioMap.containsKey(currency);
	}
	
	public boolean containsMapping(String fromCurrency, String toCurrency) {
		return  containsCurrency(fromCurrency) && containsCurrency(toCurrency);
	}
	
	public String getPivotCurrency() {
		return pivotCurrency;
	}
	
	/**
	 * With pivot EUR and USD at 1.3, EUR to USD gives 1.3 and USD to EUR gives 1/1.3 ≈ 0.769.
	 * Between two secondaries the pivot cancels out: with GBP at 0.85, USD to GBP gives 0.85 / 1.3
	 * ≈ 0.654. Equal codes return 1 even when the code is unknown. Any other pair with a missing
	 * currency throws IllegalStateException.
	 */
	public double getRatio(String fromCurrency, String toCurrency) {
		double ret = 0.0;
		
		if (fromCurrency.equals(toCurrency)) { // shortcut: ratio to itself can be 1
			ret = 1.0;
		} else if (fromCurrency.equals(pivotCurrency)) { // pivot -> secondary
			if (this.currencyRatioMap.get(toCurrency) == null) {
				throw new IllegalStateException(new StringBuffer()
					.append("No valid ratio path between ")
					.append(fromCurrency).append(" to ").append(toCurrency)
					.toString());
			}
			Double d = this.currencyRatioMap.get(toCurrency);
			if(d != null) ret = d.doubleValue();
		}
		else if (toCurrency.equals(pivotCurrency)) { // secondary -> pivot
			if (this.currencyRatioMap.get(fromCurrency) == null) {
				throw new IllegalStateException(new StringBuffer()
					.append("No valid ratio path between ")
					.append(fromCurrency).append(" to ").append(toCurrency)
					.toString());
			}
			Double d = this.currencyRatioMap.get(fromCurrency);
			if(d != null) ret = 1 / d.doubleValue();
		} else if (this.currencyRatioMap.containsKey(fromCurrency) &&
			this.currencyRatioMap.containsKey(toCurrency)) { // secondary -> secondary (cross-secondary)
			// ret = ( 1 / fromCurrencyRatio ) * toCurrencyRatio;
			ret = (1 / this.currencyRatioMap.get(fromCurrency).doubleValue())
				* this.currencyRatioMap.get(toCurrency).doubleValue();
		} else { // no valid path (fromCurrency or toCurrency doesn't exist)
			throw new IllegalStateException(new StringBuffer()
				.append("No valid ratio path between ")
				.append(fromCurrency).append(" to ").append(toCurrency)
				.toString());
		}
		
		return ret;
	}
	
	/**
	 * Builds a fresh set, so changing the result does not touch this mapper.
	 */
	public Set<String> getSupportedCurrencies() {
		Set<String> ret = new HashSet<String>(this.currencyRatioMap.keySet());
		ret.add(this.pivotCurrency);
		
		return ret;
	}
	
	/**
	 * One fromCurrency equals ratio units of toCurrency, and each branch turns this into a
	 * per-pivot value. With pivot EUR and USD at 1.3, USD to JPY at 150 stores JPY as 195, and CHF
	 * to USD at 1.1 stores CHF as 1.3 / 1.1 ≈ 1.18. A currency paired with itself only checks that
	 * the ratio is 1 and stores nothing. When neither currency is known, the call throws.
	 */
	public void updateCurrencyRatio(
		String fromCurrency, String toCurrency, double ratio) {

		if ( fromCurrency == null || toCurrency == null ) {
			throw new NullPointerException("currency must'nt be null");
		}

		if ( ratio <= 0 )
			throw new IllegalStateException("ratio must be greater than 0");
		
		if (fromCurrency.equals(toCurrency)) {
			if( ratio != 1 ) {
				throw new IllegalStateException(new StringBuffer()
					.append("ratio between ").append(fromCurrency)
					.append(" to itself must be 1.0")
					.toString());
			}
		}
		else {
			if (this.pivotCurrency == null) { // pivot is not exist
				this.pivotCurrency = fromCurrency;
				this.currencyRatioMap.put(toCurrency, ratio);
			}
			else if (fromCurrency.equals(this.pivotCurrency)) { // pivot -> secondary
				this.currencyRatioMap.put(toCurrency, ratio);
			}
			else if (toCurrency.equals(this.pivotCurrency)) { // secondary -> pivot
				this.currencyRatioMap.put(fromCurrency, 1 / ratio);
			}
			else if (this.currencyRatioMap.containsKey(fromCurrency)) { // secondary -> secondary
				// scaling coefficient: ratio
				this.currencyRatioMap.put(toCurrency,
					this.currencyRatioMap.get(fromCurrency).doubleValue()*ratio);
			}
			else if (this.currencyRatioMap.containsKey(toCurrency)) { // secondary -> secondary
				// scaling coefficient: 1 / ratio
				this.currencyRatioMap.put(fromCurrency,
					this.currencyRatioMap.get(toCurrency).doubleValue() / ratio);
			}
			else { // no valid path (fromCurrency or toCurrency doesn't exist)
				throw new IllegalStateException(new StringBuffer()
					.append("No valid ratio path between ")
					.append(fromCurrency).append(" to ").append(toCurrency)
					.toString());
			}
		}
	}
	
	/**
	 * Returns null when the two mappers share no currency.
	 */
	public CurrencyMapper mergeCurrencyMapper(CurrencyMapper other, long newId) {
		String commonCurrency = findCommonCurrency(other);
		
		if (commonCurrency != null) {
			return mergeCurrencyMapper(commonCurrency, other, newId);
		} else {
			return null;
		}
	}
	
	/**
	 * Links each currency of other to commonCurrency using other's own ratio, so commonCurrency
	 * must be known to both mappers. Entries for currencies this mapper also holds may be replaced
	 * in the result by values derived from other's ratios.
	 */
	public CurrencyMapper mergeCurrencyMapper(
		String commonCurrency, CurrencyMapper other, long newId) {
		CurrencyMapper ret = null;
		
		Map<String, Double> mergedMap = new HashMap<String, Double>(this.currencyRatioMap);
		
		ret = new CurrencyMapper(newId, this.pivotCurrency, mergedMap);
		
		Set<String> supportedCurrencies = other.getSupportedCurrencies();
		
		for (String supportedCurrency : supportedCurrencies) {
			ret.updateCurrencyRatio(commonCurrency, 
				supportedCurrency, other.getRatio(commonCurrency, supportedCurrency));
		}

		return ret;
	}
	
	/**
	 * Prefers this mapper's pivot. Otherwise it takes the first secondary that other knows, in
	 * HashMap iteration order, so the pick among several shared currencies is not fixed.
	 */
	private String findCommonCurrency(CurrencyMapper other) {
		String ret = null;
		
		if (other.containsCurrency(this.pivotCurrency)) { // common currency is pivot
			ret = this.pivotCurrency;
		} else {
			Set<String> currencySet = this.currencyRatioMap.keySet();
			for (String currency : currencySet) {
				if (other.containsCurrency(currency)) {
					ret = currency;
					break;
				}
			}
		}

		return ret;
	}
	
	public long getId() {
		return id;
	}

	/**
	 * Read-only view: callers see later updates but cannot change the map through it.
	 */
	public Map<String, Double> getCurrencyMapRatio() {
		return Collections.unmodifiableMap(currencyRatioMap);
	}
}
