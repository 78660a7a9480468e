/*
 * Holds one flag recording whether MainActivity's start animation has run; as a ViewModel it
 * outlives activity recreation.
 */
package hu.miridex.portovino;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MainViewModel extends ViewModel{

    MutableLiveData<Boolean> startAnimRan;

    public MainViewModel(){
        startAnimRan = new MutableLiveData<>();
        startAnimRan.setValue(false);
    }

    /**
     * Treats an unset (null) value as not yet run.
     */
    public boolean hasStartAnimRan(){
        if(startAnimRan.getValue() != null){
            return startAnimRan.getValue();
        }else{
            return false;
        }
    }

    public LiveData<Boolean> data(){
        return startAnimRan;
    }

    public void onStartAnimRan(){
        startAnimRan.setValue(true);
    }

}
