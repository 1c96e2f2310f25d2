package callback

interface ItemClickCallbacks {
    interface OnItemClickListener : e6.ItemClickCallbacks.OnItemClickListener
}
