/*
 * Filters and partly orders scanned BLE items for the list. When the filter switch is on and the
 * text is non-empty, items whose trimmed filter value equals the text are copied into a new list;
 * otherwise the caller's own list is used and reordered in place. One of three sort keys then
 * orders only the part from filterPosition onward, leaving earlier entries where they are.
 */
package com.alvator.alvator;

import com.alvator.alvator.item.BleScanListViewItem;

import java.util.ArrayList;
import java.util.List;

public class SortProcessingModel {
    public SortProcessingModel() {
    }

    public List<BleScanListViewItem> sortProcessing(List<BleScanListViewItem> conditionsBleArrayList, boolean conditionsButtonBoolean, String conditionsEditText, int filterPosition, String sortType) {
        List<BleScanListViewItem> originalBleArrayList;
        originalBleArrayList = new ArrayList<>();

        // conditionsEditText must not be null. The text itself is not trimmed, so a text of " abc"
        // never matches any trimmed filter value.
        if (conditionsButtonBoolean && !conditionsEditText.equals("")) {
            for (BleScanListViewItem bleScanListViewItem : conditionsBleArrayList) {
                if (bleScanListViewItem.getFilterValue().trim().equals(conditionsEditText)) {
                    originalBleArrayList.add(bleScanListViewItem);
                }
            }
        } else {
            // This aliases the caller's list, so the sorting below reorders the caller's own list.
            originalBleArrayList = conditionsBleArrayList;
        }

        // Lists of zero or one item are returned unchanged.
        if (originalBleArrayList.size() > 1) {
            // sortType must not be null, since a switch on a null String throws.
            switch (sortType) {
                case "signal_strength":
                    // Bubble passes run over indexes filterPosition to size-1; a filterPosition at
                    // or past size skips sorting entirely.
                    if (filterPosition < originalBleArrayList.size()) {
                        for (int i = filterPosition, length = originalBleArrayList.size() - 1; i < length; i++) {
                            for (int j = filterPosition, innerLength = originalBleArrayList.size() - 1; j < innerLength; j++) {
                                // Neighbours swap only when the next RSSI is more than 15 higher,
                                // so signals within 15 of each other keep their order: -80 then
                                // -70 stays, -80 then -60 swaps. The result therefore need not be
                                // strictly descending.
                                if (originalBleArrayList.get(j).getRssiValue() + 15 < originalBleArrayList.get(j + 1).getRssiValue()) {
                                    // remove(j) followed by add(j + 1) swaps items j and j+1
                                    // without changing the size.
                                    originalBleArrayList.add(j + 1, originalBleArrayList.remove(j));
                                }
                            }
                        }
                    }
                    break;
                case "power_descending":
                    if (filterPosition < originalBleArrayList.size()) {
                        for (int i = filterPosition, length = originalBleArrayList.size() - 1; i < length; i++) {
                            for (int j = filterPosition, innerLength = originalBleArrayList.size() - 1; j < innerLength; j++) {
                                // Descending by percentage; equal percentages keep their relative
                                // order.
                                if (originalBleArrayList.get(j).getPercentage() < originalBleArrayList.get(j + 1).getPercentage()) {
                                    originalBleArrayList.add(j + 1, originalBleArrayList.remove(j));
                                }
                            }
                        }
                    }
                    break;
                case "power_ascending":
                    if (filterPosition < originalBleArrayList.size()) {
                        for (int i = filterPosition, length = originalBleArrayList.size() - 1; i < length; i++) {
                            for (int j = filterPosition, innerLength = originalBleArrayList.size() - 1; j < innerLength; j++) {
                                int currentPercentage = originalBleArrayList.get(j).getPercentage();
                                int nextPercentage = originalBleArrayList.get(j + 1).getPercentage();

                                // Ascending by percentage, with ties left in place.
                                if (currentPercentage > nextPercentage) {
                                    originalBleArrayList.add(j + 1, originalBleArrayList.remove(j));
                                }
                            }
                        }
                    }
                    break;
                // An unknown sortType leaves the order as filtered.
                default:
                    break;
            }
        }
        return originalBleArrayList;
    }
}
