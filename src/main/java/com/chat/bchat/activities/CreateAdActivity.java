/*
 * Lets the user from userMe compose a classified ad and publish it to Firebase. onCreate builds
 * the views and spinners, then listens to the ads_cat node, whose children fill the category list.
 * Picking a category refills the sub-category list in place. Picked images are appended to
 * imagesPaths after a null placeholder at index 0, and the horizontal upload list shows them. On
 * submit the ad is written under ads/<key> and flagged under the user's ads node, then each picked
 * image is uploaded to Storage and its download URL is stored under the ad's imagesPaths by
 * position.
 */
package com.chat.bchat.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.chat.bchat.Ad;
import com.chat.bchat.AdCategory;
import com.chat.bchat.AdSubCategory;
import com.chat.bchat.R;
import com.chat.bchat.UploadImagesAdapter;
import com.chat.bchat.models.Contact;
import com.chat.bchat.models.Group;
import com.chat.bchat.models.User;
import com.chat.bchat.utils.MyUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class CreateAdActivity extends BaseActivity implements UploadImagesAdapter.UploadImagesAdapterInterAction {


    private RecyclerView rvUploadImages;
    private UploadImagesAdapter adapter;

    /**
     * Backing list handed to UploadImagesAdapter and also changed here, so the adapter sees every
     * append after notifyDataSetChanged. Entry 0 is the null placeholder and this class never
     * removes it.
     */
    private List<String> imagesPaths = new ArrayList<>();

    /**
     * Both lists back the spinner ArrayAdapters and are only changed in place (clear, addAll,
     * add). Assigning a new list would leave the adapters showing the old one.
     */
    private List<AdCategory> adCategories = new ArrayList<>();
    private List<AdSubCategory> adSubCategories = new ArrayList<>();


    private EditText edTitle, edDesc, edPrice, edMobile, edAdress;
    private Button btnSubmit;


    private Spinner spinnerCategory, spinnerSubCategory;
    private ArrayAdapter<AdCategory> adCategoryArrayAdapter;
    private ArrayAdapter<AdSubCategory> adSubCategoryArrayAdapter;

    /**
     * Points at users/<id>. It is used for the ad flag and as a source of fresh push keys.
     */
    private DatabaseReference userRef;
    /**
     * Kept so onDestroy can detach exactly this listener instance.
     */
    private ChildEventListener categoriesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_ad);

        initValues();
        fillSpinnersWithValues();

        EasyImage.configuration(this).setAllowMultiplePickInGallery(true);

        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                adSubCategories.clear();
                // Replaces the sub-category contents in place, so the sub-category spinner always
                // shows the children of the category at that position.
                adSubCategories.addAll(adCategories.get(position).sub_cat);
                adSubCategoryArrayAdapter.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All five fields must pass MyUtils.validateEditText before anything is written;
                // otherwise the click ends here.
                if (!MyUtils.validateEditText(edDesc)
                        || !MyUtils.validateEditText(edMobile) || !MyUtils.validateEditText(edTitle)
                        || !MyUtils.validateEditText(edPrice) || !MyUtils.validateEditText(edAdress)) {
                } else {

                    // Nothing to file the ad under until a category and a sub-category are chosen,
                    // and a price such as "." is not a number.
                    if (spinnerCategory.getSelectedItem() == null || spinnerSubCategory.getSelectedItem() == null) return;
                    float price;
                    try {
                        // For example "12.5" gives 12.5f. Text that is not a float marks the price
                        // field with the required message, and nothing is written.
                        price = Float.parseFloat(edPrice.getText().toString());
                    } catch (NumberFormatException e) {
                        edPrice.setError(getString(R.string.required));
                        return;
                    }
                    String cat_id = ((AdCategory)spinnerCategory.getSelectedItem()).id;
                    String sub_cat_id = ((AdSubCategory)spinnerSubCategory.getSelectedItem()).id;
                    // push().getKey() only generates a unique key; nothing is stored at that
                    // location by the push itself.
                    String ad_key = userRef.push().getKey();
                    // Two separate setValue calls share the key: a true flag under users/<id>/ads
                    // and the full Ad under ads. They are not one atomic update.
                    userRef.child("ads").child(ad_key).setValue(true);
                    FirebaseDatabase.getInstance().getReference("ads").child(ad_key).setValue(
                            new Ad(edTitle.getText().toString(), edDesc.getText().toString(),
                                    userMe.getId(), edMobile.getText().toString(), cat_id, sub_cat_id,
                                    price, edAdress.getText().toString()
                            )
                    );

                    // index 0 holds the "add" placeholder, real images start at 1
                    for (int i = 1; i < imagesPaths.size(); i++) {
                        // Example: three picked images at list positions 1 to 3 upload with
                        // indexes 0 to 2, so their URLs land at imagesPaths/0, /1 and /2 of the
                        // ad.
                        uploadImage(imagesPaths.get(i), ad_key, i - 1);
                    }
                    // Uploads are only started here, and finish() does not wait for them. Each
                    // upload writes its URL under the ad whenever it completes.
                    finish();


                }
            }
        });


    }

    private void initValues() {
        // Must be added before the adapter is built, so position 0 is the placeholder slot that
        // submit skips.
        imagesPaths.add(null);

        rvUploadImages = findViewById(R.id.rvPhotos);
        rvUploadImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new UploadImagesAdapter(this, imagesPaths);
        rvUploadImages.setAdapter(adapter);

        userRef = FirebaseDatabase.getInstance().getReference("users").child(userMe.getId());


        adCategoryArrayAdapter = new ArrayAdapter<AdCategory>(this,
                android.R.layout.simple_list_item_1, adCategories);
        adSubCategoryArrayAdapter = new ArrayAdapter<AdSubCategory>(this,
                android.R.layout.simple_list_item_1, adSubCategories);

        spinnerCategory = findViewById(R.id.spinner_cat);
        spinnerSubCategory = findViewById(R.id.spinner_sub_cat);


        spinnerSubCategory.setAdapter(adSubCategoryArrayAdapter);
        spinnerCategory.setAdapter(adCategoryArrayAdapter);


        edTitle = findViewById(R.id.ed_create_ad_title);
        edDesc = findViewById(R.id.ed_create_ad_desc);
        edPrice = findViewById(R.id.ed_create_ad_price);
        edMobile = findViewById(R.id.ed_create_ad_mobile);
        edAdress = findViewById(R.id.ed_create_ad_adress);


        btnSubmit = findViewById(R.id.btn_submit);
    }


    private void fillSpinnersWithValues() {
        // Fires once for every existing category and again for each one added later, so the
        // spinner grows as data arrives. Change, remove and move events are ignored, so edits to
        // categories are not reflected while the screen is open.
        categoriesListener = FirebaseDatabase.getInstance().getReference("ads_cat").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                AdCategory adCategory = dataSnapshot.getValue(AdCategory.class);
                // The id is the database key of the child, not a stored field.
                adCategory.id = dataSnapshot.getKey();
                // A category without sub-categories is stored without the list.
                if (adCategory.sub_cat == null) adCategory.sub_cat = new ArrayList<>();
                // Sub-category ids are their list positions, e.g. a category with three
                // sub-categories gets "0", "1" and "2". A sub_cat_id therefore identifies a
                // sub-category only together with its cat_id.
                for (int i = 0; i < adCategory.sub_cat.size(); i++) {
                    adCategory.sub_cat.get(i).id = "" + i;
                }

                adCategories.add(adCategory);
                adCategoryArrayAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must use the same ads_cat reference and listener instance as fillSpinnersWithValues, or
        // the listener stays attached.
        FirebaseDatabase.getInstance().getReference("ads_cat").removeEventListener(categoriesListener);
    }

    /**
     * Runs two asynchronous steps: putFile, then getDownloadUrl once the upload succeeds. The URL
     * is stored at ads/<ad_id>/imagesPaths/<index>. If either step fails, nothing is written to
     * the database.
     */
    private void uploadImage(String imagePath, final String ad_id, final int index) {
        Uri file = Uri.fromFile(new File(imagePath));
        // The object name is a fresh push key followed directly by the file's last path segment,
        // e.g. a file cat.jpg becomes images_ads/<key>cat.jpg. Two picks with the same file name
        // therefore get different names.
        final StorageReference imageRef = FirebaseStorage.getInstance().getReference().child
                ("images_ads/" + userRef.push().getKey() + file.getLastPathSegment());
        UploadTask uploadTask = imageRef.putFile(file);
        // Register observers to listen for when the upload is done or if it fails
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri downloadUri) {
                        FirebaseDatabase.getInstance().getReference("ads").child(ad_id)
                                .child("imagesPaths").child(index + "").setValue(downloadUri.toString());
                    }
                });
            }
        });

    }

    /**
     * The base-class hooks from here on are left empty because this screen reacts to none of them.
     */
    @Override
    void onSinchConnected() {

    }

    @Override
    void onSinchDisconnected() {

    }

    @Override
    void myContactsResult(ArrayList<Contact> myContacts) {

    }

    @Override
    void myUsersResult(ArrayList<User> myUsers) {

    }

    @Override
    void userAdded(User user) {

    }

    @Override
    void userUpdated(User user) {

    }

    @Override
    void groupAdded(Group group) {

    }

    @Override
    void groupUpdated(Group group) {

    }

    @Override
    public void OnAddClicked() {
        // Opens EasyImage's chooser with the gallery offered, using type 0. Picked files come back
        // through onActivityResult.
        EasyImage.openChooserWithGallery(CreateAdActivity.this, "Please Select an Option",0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage checks whether the result belongs to it. Picked files are appended after the
        // placeholder and any earlier picks, in the order returned.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagesPicked(List<File> imagesFiles, EasyImage.ImageSource source, int type) {
                for (File file :
                        imagesFiles) {
                    imagesPaths.add(file.getAbsolutePath());
                }
                adapter.notifyDataSetChanged();
            }


        });
    }
}
