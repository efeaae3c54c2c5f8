/*
 * Shows a two-option car choice and a three-option house choice as selectable text views, and
 * reports each choice to the hosting activity through CarHouseCallback. onViewReady takes the
 * starting values from the fragment arguments. Each click maps its view id to an integer code and
 * runs the same update path: it notifies the listener, writes the code back into the arguments,
 * then marks one view selected and clears its siblings. The car and house groups keep separate
 * selection state, so a choice in one never clears the other.
 */
package com.drameto.chat.component.ui.infopicker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseFragment;

public class CarHousePickerFragment extends BaseFragment {
    /**
     * Argument keys for the house and car codes; updates write to the same keys they are read
     * from.
     */
    public static final String HOUSE_KEY = "ARGUMENTS_KEY_HOUSE";
    public static final String CAR_KEY = "ARGUMENTS_KEY_CAR";

    @Bind(R.id.tv_have_car)
    TextView tvHaveCar;
    @Bind(R.id.tv_have_no_car)
    TextView tvHaveNoCar;

    @Bind(R.id.tv_have_house_with_loan)
    TextView tvHaveHouseWithLoan;
    @Bind(R.id.tv_have_house_without_loan)
    TextView tvHaveHouseWithoutLoan;
    @Bind(R.id.tv_have_no_house)
    TextView tvHaveNoHouse;

    /**
     * Codes as last loaded from the arguments. They stay 0 when there are no arguments, so the
     * view then starts on no car and no house.
     */
    private int carType;
    private int houseType;
    /**
     * Null if the activity does not implement CarHouseCallback, and every notify then does
     * nothing.
     */
    private CarHouseCallback listener;

    public interface CarHouseCallback {
        void onCarChanged(int carType);

        void onHouseChanged(int houseType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_house_picker;
    }

    private void selectCarView(View v) {
        if (v.isSelected()) {
            return;
        }
        // The group is cleared only here, so a code that matches no case in updateCarSelection
        // leaves the old selection showing.
        clearCarSelection();
        v.setSelected(true);
    }

    private void selectHouseView(View v) {
        if (v.isSelected()) {
            return;
        }
        clearHouseSelection();
        v.setSelected(true);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives 1 (has car, house with loan), but a missing bundle leaves both
            // fields at 0.
            carType = bundle.getInt(CAR_KEY, 1);
            houseType = bundle.getInt(HOUSE_KEY, 1);
        }
    }

    private void clearCarSelection() {
        tvHaveCar.setSelected(false);
        tvHaveNoCar.setSelected(false);
    }

    private void clearHouseSelection() {
        tvHaveHouseWithLoan.setSelected(false);
        tvHaveHouseWithoutLoan.setSelected(false);
        tvHaveNoHouse.setSelected(false);
    }


    private void notifyCarChanged(int carType) {
        if (listener != null) {
            listener.onCarChanged(carType);
        }
    }

    private void notifyHouseChanged(int houseType) {
        if (listener != null) {
            listener.onHouseChanged(houseType);
        }
    }

    /**
     * The listener is told first, even when the value is already shown or matches no case. A value
     * other than 0 or 1 selects nothing. The value is kept in the arguments, so a rebuilt view
     * shows it again.
     */
    private void updateCarSelection(int carType) {
        notifyCarChanged(carType);
        // Only an existing arguments bundle is updated; without one the choice is not kept when
        // the view is rebuilt.
        if (getArguments() != null) {
            getArguments().putInt(CAR_KEY, carType);
        }
        switch (carType) {
            case 0:
                selectCarView(tvHaveNoCar);
                break;
            case 1:
                selectCarView(tvHaveCar);
                break;

        }
    }

    /**
     * House codes are 0 for none, 1 for with loan and 2 for without loan. Any other value is still
     * reported but selects nothing. Kept in the arguments like the car value.
     */
    private void updateHouseSelection(int houseType) {
        notifyHouseChanged(houseType);
        if (getArguments() != null) {
            getArguments().putInt(HOUSE_KEY, houseType);
        }
        switch (houseType) {
            case 0:
                selectHouseView(tvHaveNoHouse);
                break;
            case 1:
                selectHouseView(tvHaveHouseWithLoan);
                break;
            case 2:
                selectHouseView(tvHaveHouseWithoutLoan);
                break;
        }
    }

    /**
     * Arguments must load before the updates, and the updates also report the starting values, or
     * the last choice, to the listener.
     */
    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        loadArguments();
        updateCarSelection(carType);
        updateHouseSelection(houseType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // An activity that does not implement CarHouseCallback causes a ClassCastException, which
        // is printed and swallowed. The listener stays null, so the picker still works but reports
        // nothing.
        try {
            listener = (CarHouseCallback) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @OnClick({
            R.id.tv_have_car,
            R.id.tv_have_no_car,
            R.id.tv_have_house_with_loan,
            R.id.tv_have_house_without_loan,
            R.id.tv_have_no_house
    })
    protected void onViewClick(View v) {
        // Maps each view to its code: car 1 or 0, house 1 with loan, 2 without loan, 0 none.
        // Tapping the view that is already selected still notifies the listener and rewrites the
        // argument with the same code.
        switch (v.getId()) {
            case R.id.tv_have_car:
                updateCarSelection(1);
                break;
            case R.id.tv_have_no_car:
                updateCarSelection(0);
                break;
            case R.id.tv_have_house_with_loan:
                updateHouseSelection(1);
                break;
            case R.id.tv_have_house_without_loan:
                updateHouseSelection(2);
                break;
            case R.id.tv_have_no_house:
                updateHouseSelection(0);
                break;
        }
    }
}
